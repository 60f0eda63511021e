/*
 * Sends debug messages to android.util.Log under the caller's tag.
 */
package com.welveno.android.ad.utils

import android.util.Log

internal object AdLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
