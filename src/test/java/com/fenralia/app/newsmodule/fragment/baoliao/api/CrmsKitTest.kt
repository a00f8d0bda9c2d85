/*
 * Checks CrmsKit's uploads end to end against the local server. await turns a callback into a
 * returned value by blocking on a queue for up to 10 s. setUp stores a signed-in user in MMKV and
 * gives AppfacUserSDK the application before any upload runs.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api

import androidx.test.core.app.ApplicationProvider
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.net.AppfacUserSDK
import com.ralrevo.app.answering
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import java.io.File
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CrmsKitTest {
    private val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val config get() = AppFactoryGlobalConfig.getAppServerConfigInfo(ctx)
    /**
     * Each file holds its own name as text, so downloading an upload's URL shows which file it
     * was.
     */
    private fun file(name: String) = File(ctx.cacheDir, name).apply { writeText(name) }

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        AppfacUserSDK.application = ctx
        MMKV.defaultMMKV().putString("USER_INFO", """{"userid":"u7","nickname":"Ann"}""")
    }

    private fun <T> await(start: ((Boolean, String?, T?) -> Unit) -> Unit): Triple<Boolean, String?, T?> {
        val answers = LinkedBlockingQueue<Triple<Boolean, String?, T?>>()
        start { ok, message, result -> answers.put(Triple(ok, message, result)) }
        // poll returns null after 10 s without an answer, and the !! turns that into a test
        // failure.
        return answers.poll(10, TimeUnit.SECONDS)!!
    }

    @Test
    fun twoFilesGiveTwoItemsWithPreviewUrls() {
        val (ok, _, items) = await<List<CrmsMode>> { CrmsKit.uploadVide(ctx, listOf(file("one.mp4"), file("two.jpg")), it) }
        assertTrue(ok)
        val uploads = JSONObject(URL("http://127.0.0.1:8765/api/stored?kind=upload").readText()).getJSONArray("data")
        // The item URLs match the server's stored upload URLs in order, and the titles are the
        // file names.
        assertEquals((0 until 2).map { uploads.getJSONObject(it).getString("url") }, items!!.map { it.url })
        assertEquals(listOf("one.mp4", "two.jpg"), items.map { it.title })
        assertEquals("two.jpg", URL(items[1].url).readText())
    }

    @Test
    fun failuresGiveTheirMessageAndASingleUploadWithoutDataGivesNoItem() {
        // An empty file list fails with this message and no result.
        assertEquals(Triple(false, "file and tenantId required", null),
            await<List<CrmsMode>> { CrmsKit.uploadVide(ctx, emptyList(), it) })
        val crms = config.crms
        var answer = """{"success":true,"message":"saved"}"""
        // The lambda reads answer on each request, so reassigning it changes the next response.
        val server = answering { answer }
        try {
            // A path with nothing behind it fails, with the HTTP reason as the message.
            config.crms = "http://127.0.0.1:8765/missing"
            assertEquals(Triple(false, "Not Found", null),
                await<List<CrmsMode>> { CrmsKit.uploadVide(ctx, listOf(file("one.mp4")), it) })
            config.crms = "http://127.0.0.1:${server.address.port}"
            // A success without data, or with an empty data array, gives true, the message and no
            // item.
            assertEquals(Triple(true, "saved", null),
                await<CrmsMode> { CrmsKit.uploadVideSingle(ctx, file("one.mp4"), it) })
            answer = """{"success":true,"message":"saved","data":[]}"""
            assertEquals(Triple(true, "saved", null),
                await<CrmsMode> { CrmsKit.uploadVideSingle(ctx, file("one.mp4"), it) })
            // A gateway page instead of JSON is a failure.
            answer = "<html>Bad gateway</html>"
            assertFalse(await<CrmsMode> { CrmsKit.uploadVideSingle(ctx, file("one.mp4"), it) }.first)
            assertFalse(await<List<CrmsMode>> { CrmsKit.uploadVide(ctx, listOf(file("one.mp4")), it) }.first)
        } finally {
            // Restores the shared config and stops the server even when an assertion fails, so
            // later tests see the original crms.
            config.crms = crms
            server.stop(0)
        }
    }
}
