/*
 * Robolectric tests for LiveAvPublishActivity's publish screen, run against a local stub server
 * that records uploads and saved posts. Each test opens the activity through open(), which passes
 * the video path, the cover path and a duration, then waits until a catalog has been selected.
 * Results are read back in three ways: what the server stored, through stored(); the latest toast,
 * through ShadowToast; and the next started activity, through the activity's shadow. setUp resets
 * the server and writes a user record into MMKV before every test, so each test starts with empty
 * stored lists and user u7.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.fenralia.app.appfactory.activity.smallvideo.MySmallVIdeo
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_liteav_publish.*
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import com.ralrevo.app.waitUntil
import com.ralrevo.app.answering
import com.ralrevo.app.withLanmeLorApi

@RunWith(RobolectricTestRunner::class)
class LiveAvPublishActivityTest {
    private val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Only the text matters here: the saving test compares the DCIM copy against it byte for byte.
     */
    private val video = File(ctx.cacheDir, "a.b.mp4").apply { writeText("video bytes") }
    private val cover = File(ctx.cacheDir, "cover.jpg").apply { writeText("cover bytes") }

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        // Clears what earlier tests stored, so the checks for zero uploads or zero posts hold
        // whatever order the tests run in.
        StubServer.reset()
        // The publish test expects this userid, "u7", in the saved post.
        MMKV.defaultMMKV().putString("USER_INFO", """{"userid":"u7","nickname":"Ann","avatar":"http://x/a.png"}""")
    }


    /**
     * Asks the stub server for every record of one kind, such as "upload" or "shortvideo", and
     * returns its "data" array.
     */
    private fun stored(kind: String): JSONArray =
        JSONObject(URL("http://127.0.0.1:8765/api/stored?kind=$kind").readText()).getJSONArray("data")

    private fun open(coverPath: String? = cover.path): LiveAvPublishActivity {
        val intent = Intent(ctx, LiveAvPublishActivity::class.java)
            .putExtra("key_video_editer_path", video.path).putExtra("local_camera", false)
            .putExtra("coverpath", coverPath).putExtra("duration", 3723000L)
        val act = Robolectric.buildActivity(LiveAvPublishActivity::class.java, intent).setup().get()
        // Catalogs load asynchronously, and one is selected once they arrive; waiting here means
        // every test starts with the list in place.
        waitUntil { act.selectedCatalog != null }
        return act
    }

    @Test
    fun publishUploadsBothFilesStoresThePostAndOpensMySmallVideo() {
        val act = open()
        // The preselected entry is the one named "不选择话题"; its id, 311, is what the saved post
        // carries.
        assertEquals("不选择话题", act.selectedCatalog!!.name)
        act.titleView.setText("My clip")
        act.publish.performClick()
        // The button is disabled as soon as the tap is handled, before any upload has finished.
        assertFalse(act.publish.isEnabled)
        waitUntil { ShadowToast.getTextOfLatestToast() == "发布成功" }

        val post = stored("shortvideo").getJSONObject(0)
        assertEquals("My clip", post.getString("title"))
        assertEquals("311", post.getString("catalog_id"))
        assertEquals("02:03", post.getString("duration"))
        assertEquals("u7", post.getString("user_id"))
        val uploads = stored("upload")
        // Maps each upload's returned url to its file name, so the next lines can check that the
        // post points at exactly the two uploaded files.
        val urls = (0 until uploads.length()).associate { uploads.getJSONObject(it).let { u -> u.getString("url") to u.getString("name") } }
        assertEquals(setOf(post.getString("video_url"), post.getString("tip_image")), urls.keys)
        assertTrue(urls.getValue(post.getString("video_url")).endsWith(".mp4"))

        val next = shadowOf(act).nextStartedActivity
        assertEquals(MySmallVIdeo::class.java.name, next.component!!.className)
        // The started MySmallVIdeo screen is asked to open at position 1.
        assertEquals(1, next.getIntExtra("POSITION", 0))
        assertTrue(act.isFinishing)
    }

    @Test
    fun topicLabelsAndRequiredFieldsSendNothing() {
        val act = open()
        act.publish.performClick()
        assertEquals("视频标题不能为空", ShadowToast.getTextOfLatestToast())
        val adapter = act.catalogAdapter!!
        // Builds a fresh holder bound to the position and clicks its item view, so the adapter's
        // click handler runs without the RecyclerView laying the row out.
        fun tap(position: Int) = adapter.createViewHolder(act.mRecyclerView, 0).also {
            adapter.bindViewHolder(it, position)
        }.itemView.performClick()
        // Picking a real topic shows it with a "#" in front, in #7095F7; picking entry 0 brings
        // back the placeholder in #666666.
        tap(2)
        assertEquals("#Travel", act.hotSelected.text.toString())
        assertEquals(Color.parseColor("#7095F7"), act.hotSelected.currentTextColor)
        tap(0)
        assertEquals("#选择话题", act.hotSelected.text.toString())
        assertEquals(Color.parseColor("#666666"), act.hotSelected.currentTextColor)
        act.titleView.setText("t")
        // With a title present but no topic, the topic check is the one that fails.
        act.selectedCatalog = null
        act.publish.performClick()
        assertEquals("话题不能为空", ShadowToast.getTextOfLatestToast())
        // A rejected tap leaves publish enabled and sends no upload at all.
        assertTrue(act.publish.isEnabled)
        assertEquals(0, stored("upload").length())
    }

    @Test
    fun failedUploadOrSaveOrNoCoverReEnablesPublish() {
        val config = AppFactoryGlobalConfig.getAppServerConfigInfo(ctx)
        val spider = config.spider_cms
        // A refusal in JSON, then a page that is not JSON.
        for (answer in listOf("""{"state":false,"message":"no route"}""", "<html>Bad gateway</html>")) {
            // Counts the requests the local page receives, so the test can wait for both uploads
            // of one tap.
            val uploads = AtomicInteger()
            val page = answering { uploads.incrementAndGet(); answer }
            try {
                // spider_cms is the upload address: pointing it at the local page makes every
                // upload get this answer.
                config.spider_cms = "http://127.0.0.1:${page.address.port}/"
                val act = open()
                act.titleView.setText("t")
                act.publish.performClick()
                assertFalse(act.publish.isEnabled)
                // Each tap sends two uploads: wait for both, so that neither reads the address after it is put back.
                waitUntil { uploads.get() == 2 && act.publish.isEnabled }
            } finally {
                // Restored in finally, so a failing assertion cannot leave later uploads aimed at
                // a stopped page.
                config.spider_cms = spider
                page.stop(0)
            }
        }
        // The uploads succeed but the post cannot be saved.
        open().let { act ->
            withLanmeLorApi("http://127.0.0.1:1/") {
                act.titleView.setText("t")
                act.publish.performClick()
                waitUntil { stored("upload").length() == 2 && act.publish.isEnabled }
            }
        }
        // No cover yet: nothing is published, and publish can be tapped again.
        val act = open(coverPath = null)
        act.titleView.setText("t")
        act.publish.performClick()
        // Without a cover the tap is refused at once: publish stays enabled and no post is stored.
        assertTrue(act.publish.isEnabled)
        assertEquals(0, stored("shortvideo").length())
    }

    @Test
    fun backKeyAsksBeforeLeaving() {
        val act = open()
        // Sends a full back press, down then up; the activity shows a confirmation dialog instead
        // of finishing.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) act.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertFalse(act.isFinishing)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets work queued on the main looper by the positive button run before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(act.isFinishing)
    }

    @Test
    fun savingCopiesIntoDcimOrScansTheLocalRecording() {
        val act = open()
        // One save is a tap on the save button, a confirmation in the dialog, and an idle of the
        // main looper.
        fun save() {
            act.saveVideo.performClick()
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        save()
        // The copy goes to the public DCIM directory under the video's own file name.
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), video.name)
        // The copy finishes asynchronously, so the test waits until the media scanner has been
        // given its path.
        waitUntil { copy.absolutePath in ShadowMediaScannerConnection.getSavedPaths() }
        assertEquals("video bytes", copy.readText())
        assertEquals("视频已保存到手机相册", ShadowToast.getTextOfLatestToast())
        // In local-camera mode the recording named by CameraToolsKt.file is scanned where it is,
        // and no copy of it appears in DCIM.
        act.isLocalCamera = true
        CameraToolsKt.file = cover
        save()
        assertTrue(cover.absolutePath in ShadowMediaScannerConnection.getSavedPaths())
        assertFalse(File(copy.parentFile, cover.name).exists())
    }
}
