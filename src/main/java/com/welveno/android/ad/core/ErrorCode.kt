/*
 * Integer result codes for ad callbacks such as RewardAdRenderCallback.onInvalid: Success is 200,
 * failures are negative, and ErrorRewardAdInvalid is 0, so a non-negative code is not by itself a
 * success.
 */
package com.welveno.android.ad.core

/**
 * 错误码定义
 */
object ErrorCode {
    const val Success = 200

    /**
     * 激励验币未就绪
     */
    const val ErrorRewardAdNotReady = -1

    /**
     * 激励验币播放过程中出错
     */
    const val ErrorRewardAdVideoError = -2

    /**
     * sdk没有初始化或者初始化时的参数非法导致sdk内部参数非法
     */
    const val ErrorRewardAdSdkNotInit = -3

    /**
     * 下发广告后没有调用show或者没有调用loadAd方法
     */
    const val ErrorInternalApi = -5

    /**
     * 广告位加载失败
     */
    const val ErrorAdLoadFailed = -6

    /**
     * 网络不可用
     */
    const val ErrorNetworkInvalid = -99

    /**
     * 激励视频未知错误
     */
    const val ErrorRewardAdUnknown = -100

    /**
     * 任何操作走到空页面
     */
    const val ErrorRewardAdInvalid = 0

}
