/*
 * Implements AdRepository by sending each method to the matching AdApi endpoint through one
 * wrapper. The wrapper turns any thrown exception into a failure Result, so callers receive
 * results rather than network or parsing exceptions. Two kinds of answer are also written to
 * AdConfigCache: the blacklist flags and the ad switch config. Each is stored only when the call
 * succeeds and carries data. The switch loaders return cold flows, so nothing is requested until
 * something collects them.
 */
package com.welveno.android.ad.repository.impl

import android.os.Build
import com.welveno.android.ad.core.ErrorCode
import com.welveno.android.ad.network.AdApi
import com.welveno.android.ad.network.Result
import com.welveno.android.ad.repository.AdRepository
import com.welveno.android.ad.repository.ReportHelper
import com.welveno.android.ad.repository.localcache.AdConfigCache
import com.welveno.android.ad.repository.model.AdConfigBean
import kotlinx.coroutines.flow.flow

/**
 * Calls the ad server through [api], which AdSdk.init sets. A failed call gives a failure Result.
 */
internal class AdRepositoryImpl : AdRepository {

    /**
     * Reading this before it is set throws UninitializedPropertyAccessException. That happens
     * inside call's try, so it comes back as an ErrorNetworkInvalid result.
     */
    lateinit var api: AdApi

    /**
     * Runs the endpoint with the api as receiver. The server's envelope is returned as it came,
     * non-success codes included, and only a thrown exception is replaced.
     */
    private suspend fun <T> call(block: suspend AdApi.() -> Result<T>): Result<T> = try {
        api.block()
    } catch (e: Exception) {
        // The failure result has no data and carries the exception's message, which may be null.
        Result(ErrorCode.ErrorNetworkInvalid, e.message)
    }

    /**
     * also returns the same Result after the cache write, whether or not anything was stored.
     */
    override suspend fun updateBlackId() = call { updateBlackId() }.also {
        val black = it.data
        // A failure, or a success without data, leaves the cached blacklist values as they were.
        if (it.isSuccess && black != null) {
            AdConfigCache.isBlack = black.isBlack
            AdConfigCache.blackType = black.blackType
        }
    }

    override suspend fun launchApp(oaid: String) = call { launchApp(oaid) }

    /**
     * flow is cold, so the request and the cache write happen on each collection. Collecting twice
     * calls the server twice.
     */
    override fun loadAdSwitchV4() = flow { emit(saveConfig(call { loadAdSwitchV4() })) }

    override fun loadAdSwitchV5(oaid: String) = flow { emit(saveConfig(call { loadAdSwitchV5(oaid) })) }

    /**
     * V4 and V5 share this step, so both store the same three fields, and the result passes
     * through unchanged.
     */
    private fun saveConfig(result: Result<AdConfigBean>) = result.also {
        val config = it.data
        if (it.isSuccess && config != null) {
            AdConfigCache.isCompliant = config.isCompliant
            AdConfigCache.compliantAdInit = config.compliantAdInit
            AdConfigCache.businessId = config.businessId
        }
    }

    override suspend fun loadAdLoopConfig() = call { loadAdLoopConfig() }

    override suspend fun loadRandomSplash() = call { loadRandomSplash() }

    override suspend fun loadRandomFeed() = call { loadRandomFeed() }

    override suspend fun loadRandomVideo() = call { loadRandomVideo() }

    override suspend fun loadRandomInsert() = call { loadRandomInsert() }

    override suspend fun loadInsertAd(id: String) = call { loadInsertAd(id) }

    override suspend fun loadFeedAd(id: String) = call { loadFeedAd(id) }

    override suspend fun reportActive() = call { reportActive() }

    override suspend fun reportReactive() = call { reportReactive() }

    override suspend fun reportAccessCpm() = call { reportAccessCpm() }

    /**
     * Brand, model and OS release are read from android.os.Build, so callers pass nothing.
     */
    override suspend fun reportSysInfo() = call { reportSysInfo(Build.BRAND, Build.MODEL, Build.VERSION.RELEASE) }

    override suspend fun reportCpm(platformId: String, cpm: Int, adPositionType: ReportHelper.AdPositionType) =
        call { reportCpm(platformId, cpm, adPositionType) }

    override suspend fun reportAdEvent(
        requestId: String,
        eventType: ReportHelper.AdEventType,
        platformId: String,
        adPosition: ReportHelper.AdPositionType,
        cpm: Int,
        errorCode: String
    ) = call { reportAdEvent(requestId, eventType, platformId, adPosition, cpm, errorCode) }
}
