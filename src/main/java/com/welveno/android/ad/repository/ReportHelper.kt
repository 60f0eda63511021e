/*
 * Holds the enums sent as query parameters in ad reports, each sent under its constant name.
 */
package com.welveno.android.ad.repository

/**
 * 上报参数
 */
object ReportHelper {
    enum class AdPositionType { SPLASH, FEED, VIDEO, INSERT }

    enum class AdEventType { REQUEST, SHOW, CLICK, CLOSE, REWARD, ERROR }
}
