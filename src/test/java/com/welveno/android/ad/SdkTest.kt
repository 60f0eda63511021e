/*
 * Robolectric tests that run the SDK against a MockWebServer. A test starts the SDK with
 * AdSdk.init pointed at the server, then checks what reaches the server, what lands in
 * AdConfigCache and SharedPreferences, and what appears in activities. Responses are queued in the
 * order the SDK requests them, blacklist first and switch config second. Because init's work runs
 * in a coroutine on the main thread, tests idle the main looper through await until the expected
 * state shows up. The image loader and the file provider are checked on their own.
 */
package com.welveno.android.ad

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.util.Base64
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.welveno.android.ad.core.AdImageLoader
import com.welveno.android.ad.core.AdSdk
import com.welveno.android.ad.core.BidFloatManager
import com.welveno.android.ad.core.ErrorCode
import com.welveno.android.ad.core.GlideImageLoader
import com.welveno.android.ad.repository.ReportHelper
import com.welveno.android.ad.repository.Repositories
import com.welveno.android.ad.repository.localcache.AdConfigCache
import java.io.ByteArrayOutputStream
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh server, and
     * tearDown shuts it down.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Polls the condition and idles the main looper between checks, so main-thread coroutines and
     * posted work can progress.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Checked on each pass, so a condition that never holds fails with "timed out" after
            // about 10 seconds instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    // The test answers the switch call.
    private fun start(black: String, aesKey: String? = null) {
        // This is queued before init, so it answers the first request, updateBlackId.
        server.enqueue(MockResponse().setBody(black))
        // server.url("/") ends in /, which AdApi.create needs.
        AdSdk.init(app, server.url("/").toString(), aesKey)
        // This runs before init's coroutine, which is dispatched to the main looper and has not
        // run yet. Clearing businessId here means a later await on a new businessId cannot pass on
        // a value left by an earlier test.
        AdConfigCache.businessId = ""
    }

    /**
     * A code 200 envelope whose config flips both switches away from their defaults and sets
     * businessId.
     */
    private fun config(businessId: String) = MockResponse()
        .setBody("""{"code":200,"data":{"isCompliant":true,"compliantAdInit":false,"businessId":"$businessId"}}""")

    /**
     * Collects the direct TextView children of the activity's content view, which is where the
     * label is expected.
     */
    private fun labels(activity: Activity): List<TextView> {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<TextView>()
    }

    @Test
    fun startStoresTheServerConfig() {
        // The config is queued only after init, yet it still answers second, because the blacklist
        // request comes first inside init's coroutine.
        start("""{"code":200,"data":{"isBlack":true,"blackType":"t1"}}""")
        server.enqueue(config("b1"))
        // saveConfig writes businessId last, so once it matches, the other config fields are
        // already stored.
        await { AdConfigCache.businessId == "b1" }
        // takeRequest returns requests in arrival order, so this checks that the blacklist is
        // fetched before the switches.
        assertEquals("/updateBlackId", server.takeRequest().path)
        assertEquals("/loadAdSwitchV4", server.takeRequest().path)
        assertTrue(AdConfigCache.isBlack && AdConfigCache.isCompliant && !AdConfigCache.compliantAdInit)
        // Mode 0 is MODE_PRIVATE. The checks expect the cached values in a preferences file named
        // adConfig, keyed by property name.
        val stored = app.getSharedPreferences("adConfig", 0)
        assertEquals("t1", stored.getString("blackType", null))
        assertEquals("b1", stored.getString("businessId", null))
    }

    @Test
    fun labelShowsTheBusinessIdOnEveryLiveActivity() {
        // An empty envelope is enough here; it only lets init move on to the switch call.
        start("{}")
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // The first activity is gone before the config arrives, so only the second one should get
        // a label.
        first.pause().stop().destroy()
        server.enqueue(config("b2"))
        // The label appears only after the config answer has been handled.
        await { labels(second.get()).isNotEmpty() }
        assertEquals("b2", labels(second.get()).single().text)
        // Pausing and resuming must not add a second label.
        second.pause().resume()
        assertEquals(1, labels(second.get()).size)
        // removeBidView must take the label off that activity.
        BidFloatManager.removeBidView(second.get())
        assertTrue(labels(second.get()).isEmpty())
    }

    @Test
    fun repositoryCallsTheServerAndTurnsFailuresIntoResults() = runBlocking {
        start("{}")
        server.enqueue(config("b0"))
        await { AdConfigCache.businessId == "b0" }
        // Consumes the two startup requests, so later takeRequest calls see only this test's
        // calls.
        server.takeRequest()
        server.takeRequest()
        val repository = Repositories.adRepository
        // data {} gives an empty FeedBean, and only msg is checked.
        server.enqueue(MockResponse().setBody("""{"code":200,"msg":"ok","data":{}}"""))
        assertEquals("ok", repository.loadFeedAd("7").msg)
        assertEquals("/loadFeedAd?id=7", server.takeRequest().path)
        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        repository.reportAdEvent("r1", ReportHelper.AdEventType.SHOW, "p1", ReportHelper.AdPositionType.FEED, 12, "")
        assertEquals(
            "/reportAdEvent?requestId=r1&eventType=SHOW&platformId=p1&adPosition=FEED&cpm=12&errorCode=",
            server.takeRequest().path
        )
        // With the server shut down the connection fails, and the repository answers with
        // ErrorNetworkInvalid instead of throwing.
        server.shutdown()
        assertEquals(ErrorCode.ErrorNetworkInvalid, repository.reportActive().code)
    }

    @Test
    fun responsesAreDecryptedWithTheKey() {
        // 16 ASCII bytes make an AES-128 key, used here to encrypt and by the SDK to decrypt.
        val key = "0123456789abcdef"
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        // Encrypted the way AESUtil.decrypt undoes it: AES/ECB/PKCS5Padding, then Base64 without
        // line breaks.
        val black = cipher.doFinal("""{"code":200,"data":{"isBlack":true}}""".toByteArray())
        start(Base64.encodeToString(black, Base64.NO_WRAP), key)
        // This config goes out unencrypted, and the await expects it to be stored anyway.
        server.enqueue(config("b4"))
        await { AdConfigCache.businessId == "b4" }
        assertTrue(AdConfigCache.isBlack)
        // Two JSON values in one body cannot be parsed as one envelope, so the call must end as
        // ErrorNetworkInvalid.
        server.enqueue(MockResponse().setBody("""{"code":200} {}"""))
        assertEquals(ErrorCode.ErrorNetworkInvalid, runBlocking { Repositories.adRepository.loadRandomSplash() }.code)
    }

    @Test
    fun imageLoaderLoadsAndShowsBitmaps() {
        val png = ByteArrayOutputStream()
        // A 4×4 PNG that answers the first image URL.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        server.enqueue(MockResponse().setBody(Buffer().write(png.toByteArray())))
        // The second URL answers 404 and the third is empty, so both loads are expected to give
        // null.
        server.enqueue(MockResponse().setResponseCode(404))
        val loader: AdImageLoader = GlideImageLoader()
        val results = mutableListOf<Bitmap?>()
        // Runs on the main dispatcher, so the loads progress while await idles the main looper.
        CoroutineScope(Dispatchers.Main).launch {
            for (url in listOf(server.url("/ad.png"), server.url("/gone.png"), "")) {
                results += loader.loadAdBitmap(app, url.toString())
            }
        }
        await { results.size == 3 }
        Glide.with(app).onDestroy()
        assertNull(results[1] ?: results[2])
        for (isGif in listOf(true, false)) {
            val view = ImageView(app)
            // Gives the view a 10×10 size before an image is shown in it.
            view.layout(0, 0, 10, 10)
            loader.displayImage(results[0]!!, view, isGif)
            await { view.drawable is BitmapDrawable }
            val shown = view.drawable
            // Passing null must leave the shown drawable in place, for GIF and non-GIF alike.
            loader.displayImage(null, view, isGif)
            shadowOf(Looper.getMainLooper()).idle()
            assertSame(shown, view.drawable)
        }
    }

    @Test
    fun providerServesTheSdkFiles() {
        // The authority the SDK's FileProvider is expected to use.
        val authority = app.packageName + ".adProvider"
        val file = File(app.filesDir, "ad.txt").apply { writeText("ad") }
        val uri = FileProvider.getUriForFile(app, authority, file)
        assertEquals("ad", app.contentResolver.openInputStream(uri)!!.use { it.reader().readText() })
        // FileProvider refuses files outside its configured paths with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            FileProvider.getUriForFile(app, authority, File(app.getDir("other", 0), "ad.txt"))
        }
    }
}
