/*
 * Describes the ad server's HTTP endpoints as a Retrofit interface and builds its client. Every
 * endpoint is a GET whose path is resolved against the base URL given to create, and its arguments
 * go as query parameters. Each call returns the server's Result envelope with a typed data
 * payload. create registers a single converter factory, so every response body, whatever its
 * declared type, is parsed by AESResponseConverter with one shared Gson.
 */
package com.welveno.android.ad.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welveno.android.ad.network.converter.AESResponseConverter
import com.welveno.android.ad.repository.ReportHelper
import com.welveno.android.ad.repository.model.AdConfigBean
import com.welveno.android.ad.repository.model.AdLoopPlayBean
import com.welveno.android.ad.repository.model.BlackBean
import com.welveno.android.ad.repository.model.FeedBean
import com.welveno.android.ad.repository.model.InsertBean
import com.welveno.android.ad.repository.model.ReportBehaviorBean
import com.welveno.android.ad.repository.model.SplashBean
import com.welveno.android.ad.repository.model.VideoBean
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The ad server: each path is the name of the AdRepository method that calls it.
 */
internal interface AdApi {
    @GET("updateBlackId") suspend fun updateBlackId(): Result<BlackBean>
    @GET("launchApp") suspend fun launchApp(@Query("oaid") oaid: String): Result<ReportBehaviorBean>
    @GET("loadAdSwitchV4") suspend fun loadAdSwitchV4(): Result<AdConfigBean>
    /**
     * V5 adds the oaid query parameter, and both versions answer with the same AdConfigBean shape.
     */
    @GET("loadAdSwitchV5") suspend fun loadAdSwitchV5(@Query("oaid") oaid: String): Result<AdConfigBean>
    @GET("loadAdLoopConfig") suspend fun loadAdLoopConfig(): Result<AdLoopPlayBean>
    @GET("loadRandomSplash") suspend fun loadRandomSplash(): Result<SplashBean>
    @GET("loadRandomFeed") suspend fun loadRandomFeed(): Result<FeedBean>
    @GET("loadRandomVideo") suspend fun loadRandomVideo(): Result<VideoBean>
    @GET("loadRandomInsert") suspend fun loadRandomInsert(): Result<InsertBean>
    @GET("loadInsertAd") suspend fun loadInsertAd(@Query("id") id: String): Result<InsertBean>
    @GET("loadFeedAd") suspend fun loadFeedAd(@Query("id") id: String): Result<FeedBean>
    /**
     * The report calls declare Result<Any> because only code and msg matter. Any data that is
     * present is parsed into Gson's generic maps and lists.
     */
    @GET("reportActive") suspend fun reportActive(): Result<Any>
    @GET("reportReactive") suspend fun reportReactive(): Result<Any>
    @GET("reportAccessCpm") suspend fun reportAccessCpm(): Result<Any>
    @GET("reportSysInfo") suspend fun reportSysInfo(
        @Query("brand") brand: String,
        @Query("model") model: String,
        @Query("version") version: String
    ): Result<Any>

    /**
     * Enum query values are sent by their constant names. For example, cpm 12 at FEED sends
     * cpm=12&adPositionType=FEED.
     */
    @GET("reportCpm") suspend fun reportCpm(
        @Query("platformId") platformId: String,
        @Query("cpm") cpm: Int,
        @Query("adPositionType") adPositionType: ReportHelper.AdPositionType
    ): Result<Any>

    /**
     * All six parameters are always sent. An empty errorCode becomes errorCode= with no value, as
     * the test's expected path shows.
     */
    @GET("reportAdEvent") suspend fun reportAdEvent(
        @Query("requestId") requestId: String,
        @Query("eventType") eventType: ReportHelper.AdEventType,
        @Query("platformId") platformId: String,
        @Query("adPosition") adPosition: ReportHelper.AdPositionType,
        @Query("cpm") cpm: Int,
        @Query("errorCode") errorCode: String
    ): Result<Any>

    companion object {
        // aesKey is passed unchanged, null included, to every converter this factory builds.
        fun create(baseUrl: String, aesKey: String?): AdApi {
            val gson = Gson()
            // Every response body goes through AESResponseConverter.
            val converterFactory = object : Converter.Factory() {
                // TypeToken.get returns a TypeToken<*>. The cast lets its adapter be typed as
                // TypeAdapter<Any> for the converter.
                @Suppress("UNCHECKED_CAST")
                override fun responseBodyConverter(
                    type: Type,
                    annotations: Array<out Annotation>,
                    retrofit: Retrofit
                ): Converter<ResponseBody, *> =
                    AESResponseConverter(gson, gson.getAdapter(TypeToken.get(type) as TypeToken<Any>), aesKey)
            }
            // Retrofit's baseUrl throws IllegalArgumentException when the URL is not valid HTTP or
            // does not end in /, so a bad URL fails inside AdSdk.init.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .build()
                .create(AdApi::class.java)
        }
    }
}
