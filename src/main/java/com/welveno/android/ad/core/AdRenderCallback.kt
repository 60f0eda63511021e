package com.welveno.android.ad.core

/**
 * 广告渲染回调
 */
interface AdRenderCallback
