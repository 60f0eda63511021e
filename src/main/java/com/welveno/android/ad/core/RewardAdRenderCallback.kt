package com.welveno.android.ad.core

/**
 * 激励验币相关的广告回调
 */
interface RewardAdRenderCallback : AdRenderCallback {
    /**
     * 广告不可用需要重试的
     *
     * @param code 错误码
     * @see [ErrorCode]
     */
    fun onInvalid(code: Int)

    /**
     * 激励验币奖励回调
     */
    fun onReward()
}
