package com.welveno.android.ad.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GlideImageLoader : AdImageLoader {
    override suspend fun loadAdBitmap(context: Context, url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        // The coroutine resumes once, when the bitmap arrives or the target is cleared. A failed
        // load invokes neither override here, so the caller can stay suspended.
        return suspendCoroutine {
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

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // A cleared target resumes with null. If this follows a successful resume,
                        // resume is called twice and throws IllegalStateException.
                        it.resume(null)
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

        if (isGif) {
            Glide
                .with(imageView)
                .asGif()
                .load(bitmap)
                .dontTransform()
                .fitCenter()
                .into(imageView)
        } else {
            Glide
                .with(imageView)
                .load(bitmap)
                .dontTransform()
                .fitCenter()
                .into(imageView)
        }
    }
}
