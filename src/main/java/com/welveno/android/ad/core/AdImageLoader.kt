/*
 * Declares how ad images are fetched as bitmaps and put into image views, with a flag that selects
 * GIF handling.
 */
package com.welveno.android.ad.core

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

/**
 * 广告图片加载
 */
interface AdImageLoader {
    suspend fun loadAdBitmap(context: Context, url: String?): Bitmap?

    fun displayImage(bitmap: Bitmap?, imageView: ImageView, isGif: Boolean)
}
