package com.welveno.android.ad.core

interface VipDialogBlockChain {
    /**
     * 同意VIP协议后回调
     *
     * @param afterCall 后续回调
     * @param exitFlow 是否离开这个流程进入新流程
     */
    fun onAccept(afterCall: (Int) -> Unit, exitFlow: Boolean = true)

    /**
     * 拒绝VIP协议后回调，可以走普通流程
     */
    fun onDenied()

    /**
     * VIP拒绝后走看广告的流程
     */
    fun deniedWithAd(onReward: (Int) -> Unit, exitFlow: Boolean = true) {}
}
