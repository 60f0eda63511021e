/*
 * Floats a label with the cached business id at the top end of each activity's content view,
 * driven by activity lifecycle callbacks. An activity created while no id is cached gets a
 * coroutine on AdSdk.appScope that collects businessIdFlow and attaches the label on each
 * emission, and every resume also tries to attach with the current id. The jobs map ties each
 * collector to its activity until destroy cancels it, while the companion functions add or remove
 * the label view.
 */
package com.welveno.android.ad.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.welveno.android.ad.repository.localcache.AdConfigCache
import com.welveno.android.ad.utils.AdLog
import com.welveno.android.ad.utils.DisplayHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BidFloatManager : Application.ActivityLifecycleCallbacks {

    /**
     * Holds entries only for activities created while the id was empty; removing them on destroy
     * also drops the reference to the activity.
     */
    private val jobs = HashMap<Activity, Job>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if(AdConfigCache.businessId.isEmpty()){
            AdLog.d("CJAdSdk", "businessId is empty , start to observe flow.")
            // When no id is cached yet, this waits for one and adds the label once it arrives. Each
            // activity keeps its own collector until it is destroyed.
            jobs[activity] = AdSdk.appScope.launch {
                AdConfigCache.businessIdFlow.collectLatest { businessId ->
                    attachBidView(activity, businessId)
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Runs on every resume, so the label appears once an id exists. The duplicate check in
        // attachBidView keeps repeated resumes from stacking labels.
        attachBidView(activity, AdConfigCache.businessId)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cancels the destroyed activity's own collector.
        val job = jobs.remove(activity)
        if (job != null) {
            AdLog.d("CJAdSdk", "cancel businessId collect.")
            job.cancel()
        }
    }

    companion object {
        /**
         * An empty id returns before any view is touched. forceAdd skips the duplicate check, so a
         * forced call adds a second label.
         */
        internal fun attachBidView(activity: Activity, businessId: String, forceAdd: Boolean = false) {
            if (businessId.isEmpty()) return

            // The cast throws ClassCastException if the content view is not a FrameLayout.
            val rootViewGroup =
                activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
            fun add() {
                val bidViewWrapper =
                    LayoutInflater.from(activity)
                        .inflate(R.layout.layout_bid, null)

                val bidTextView =
                    bidViewWrapper.findViewById<TextView>(R.id.id_bid_float_view)

                bidTextView.text = businessId

                val bidViewLayoutParam = FrameLayout
                    .LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)

                bidViewLayoutParam.gravity = Gravity.END
                var statusBarHeight = DisplayHelper.getStatusBarHeight(activity)

                // A status bar height of zero or less falls back to a 30 dp top margin.
                if (statusBarHeight <= 0) {
                    statusBarHeight = DisplayHelper.dpToPx(30)
                }

                // Left and bottom margins stay as created; top becomes the status bar height and
                // the end side gets 10 dp, so the label sits in the top end corner.
                bidViewLayoutParam.setMargins(
                    bidViewLayoutParam.leftMargin, statusBarHeight, DisplayHelper.dpToPx(10),
                    bidViewLayoutParam.bottomMargin
                )
                rootViewGroup.addView(bidViewWrapper, bidViewLayoutParam)
            }

            // The id lookup searches the whole content subtree, so a label already added to this
            // activity blocks another unless forceAdd is set.
            if (rootViewGroup.findViewById<View>(R.id.id_bid_float_view) == null || forceAdd) {
                add()
            }
        }

        /**
         * Removes one label per call, the first match findViewById returns, and does nothing when
         * none is present.
         */
        internal fun removeBidView(activity: Activity) {
            val rootViewGroup =
                activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
            // The label is the inflated TextView itself, a direct child of the content view.
            val view = rootViewGroup.findViewById<TextView>(R.id.id_bid_float_view)
                ?: return
            rootViewGroup.removeView(view)
        }
    }
}
