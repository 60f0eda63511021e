package com.welveno.android.ad.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class GlideImageLoader : AdImageLoader {
    override suspend fun loadAdBitmap(context: Context, url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        // The coroutine resumes once: with the bitmap, or with null when the load fails or the
        // target is cleared first.
        return suspendCancellableCoroutine {
            Glide
                .with(context)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        it.resume(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        it.resume(null)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        if (it.isActive) it.resume(null)
                    }

                })
        }
    }

    override fun displayImage(
        bitmap: Bitmap?,
        imageView: ImageView,
        isGif: Boolean
    ) {
        // A null bitmap leaves the ImageView untouched, so any previous image stays shown.
        if (bitmap == null) {
            return
        }

        // A Bitmap holds one frame and can't be decoded as a GIF, so both kinds are shown as it.
        Glide
            .with(imageView)
            .load(bitmap)
            .dontTransform()
            .fitCenter()
            .into(imageView)
    }
}
