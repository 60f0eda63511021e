/*
 * Gives pixel sizes used to place views on screen.
 */
package com.welveno.android.ad.utils

import android.app.Activity
import android.content.res.Resources

internal object DisplayHelper {
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // An id of 0 means the resource was not found, so the height is 0.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 2.75 gives 8.25 + 0.5,
     * which truncates to 8.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
