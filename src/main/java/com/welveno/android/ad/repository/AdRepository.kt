/*
 * Declares the ad data operations. Suspend calls fetch the blacklist, loop config and random or
 * id-specific ads, or send reports, each returning a Result. The two ad-switch loads return a Flow
 * of Results instead.
 */
package com.welveno.android.ad.repository

import com.welveno.android.ad.network.Result
import com.welveno.android.ad.repository.model.AdConfigBean
import com.welveno.android.ad.repository.model.AdLoopPlayBean
import com.welveno.android.ad.repository.model.BlackBean
import com.welveno.android.ad.repository.model.FeedBean
import com.welveno.android.ad.repository.model.InsertBean
import com.welveno.android.ad.repository.model.ReportBehaviorBean
import com.welveno.android.ad.repository.model.SplashBean
import com.welveno.android.ad.repository.model.VideoBean
import kotlinx.coroutines.flow.Flow

interface AdRepository {
    suspend fun updateBlackId(): Result<BlackBean>
    suspend fun launchApp(oaid:String): Result<ReportBehaviorBean>
    fun loadAdSwitchV4(): Flow<Result<AdConfigBean>>
    /**
     * Unlike V4, V5 takes an oaid, as launchApp does.
     */
    fun loadAdSwitchV5(oaid: String): Flow<Result<AdConfigBean>>
    suspend fun loadAdLoopConfig(): Result<AdLoopPlayBean>
    suspend fun loadRandomSplash(): Result<SplashBean>
    suspend fun loadRandomFeed(): Result<FeedBean>
    suspend fun loadRandomVideo(): Result<VideoBean>
    suspend fun loadRandomInsert(): Result<InsertBean>
    suspend fun loadInsertAd(id:String): Result<InsertBean>
    suspend fun loadFeedAd(id:String): Result<FeedBean>
    /**
     * These reports give a star-projected Result, so callers can check the outcome but get no
     * typed payload.
     */
    suspend fun reportActive(): Result<*>
    suspend fun reportReactive(): Result<*>
    suspend fun reportAccessCpm(): Result<*>
    suspend fun reportSysInfo(): Result<*>
    suspend fun reportCpm(platformId:String, cpm:Int, adPositionType:ReportHelper.AdPositionType):Result<*>
    /**
     * One event ties a requestId to its platform, position and cpm, plus an errorCode string.
     */
    suspend fun reportAdEvent(requestId:String, eventType:ReportHelper.AdEventType, platformId:String, adPosition: ReportHelper.AdPositionType, cpm:Int,  errorCode:String):Result<*>
}
