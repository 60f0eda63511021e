package com.welveno.android.ad.core

/**
 * 隐私弹窗责任链
 */
interface PrivacyDialogBlockChain {
    /**
     * 同意隐私弹窗后回调
     *
     * @param afterCall 后续继续初始化广告sdk等行为
     */
    fun onAccept(afterCall: () -> Unit)

    /**
     * 不同意隐私弹窗的回调
     */
    fun onDenied()
}
