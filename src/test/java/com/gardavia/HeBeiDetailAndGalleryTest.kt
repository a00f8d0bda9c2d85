/*
 * Robolectric tests for two image screens that load pictures from the stub server's /files/ path:
 * the report detail and the image gallery. gallery() builds HeBeiGroupDetailActivity from a
 * comma-separated URL list and a zero-based start index. counter() waits for the page counter and
 * returns it as a Spanned so its spans can be inspected, and save() taps the save button and
 * returns the first toast. setUp grants both storage permissions, so saving runs with them in
 * place.
 */
package com.gardavia

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import com.ralrevo.app.waitUntil

@RunWith(RobolectricTestRunner::class)
class HeBeiDetailAndGalleryTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val files = "http://127.0.0.1:8765/files/"

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * "data" is the comma-separated URL list and "CurrentPosition" is the zero-based page to open
     * on.
     */
    private fun gallery(data: String, position: Int) = Robolectric.buildActivity(HeBeiGroupDetailActivity::class.java,
        Intent().putExtra("data", data).putExtra("CurrentPosition", position)).setup().get()

    private fun counter(activity: HeBeiGroupDetailActivity): Spanned {
        // The counter is filled in after setup, so an empty text means it has not been set yet.
        waitUntil { activity.downloadNumb!!.text.isNotEmpty() }
        return activity.downloadNumb!!.text as Spanned
    }

    private fun save(activity: HeBeiGroupDetailActivity): String {
        activity.findViewById<TextView>(R.id.saveImage).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun reportDetailShowsSummaryAndOneRowPerImage() {
        val activity = Robolectric.buildActivity(HeBeiLiveDetailActivity::class.java,
            Intent().putExtra("content", "Summary").putExtra("images", "${files}a.png,${files}b.jpg")).setup().get()
        assertEquals("Summary", activity.findViewById<TextView>(R.id.tvSummary).text.toString())
        val rows = activity.findViewById<RecyclerView>(R.id.rvImages)
        // Two URLs in "images" give exactly two rows in the list.
        waitUntil { rows.childCount == 2 }
    }

    @Test
    fun galleryCountsAndSavesTheCurrentImageIntoDownload() {
        // The same URL may appear twice; starting at index 1 of three images shows "2 /3", that is
        // the position plus one, a space, a slash and the total.
        val activity = gallery("${files}a.png,${files}a.png,${files}b.jpg", 1)
        assertEquals("2 /3", counter(activity).toString())
        // Swiped on from the starting page: the image on screen is saved.
        activity.mViewPager!!.setCurrentItem(2, false)
        assertEquals("3 /3", counter(activity).toString())
        assertEquals(app.getString(R.string.image_besaved), save(activity))
        // single() proves that only the image on screen was written into Download.
        val saved = File(Environment.getExternalStorageDirectory(), "Download").listFiles()!!.single()
        // The saved name starts with the tenantid string and an underscore and ends in .jpg.
        assertTrue(saved.name.startsWith(app.getString(R.string.tenantid) + "_") && saved.name.endsWith(".jpg"))
        // The saved file is also registered in MediaStore under the same display name.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
            MediaStore.MediaColumns.DISPLAY_NAME + "=?", arrayOf(saved.name), null)!!.use { assertEquals(1, it.count) }
    }

    @Test
    fun counterStylesOneOrTwoDigitsAndAFailedDownloadSaysSo() {
        val one = counter(gallery("${files}a.png", 0))
        // Twelve images opened at index 9 give "10 /12", so the current number has two digits.
        val two = counter(gallery(List(12) { "${files}missing$it.png" }.joinToString(","), 9))
        assertEquals("10 /12", two.toString())
        // For both counters, only the current number is drawn in mainColor and at dimen30;
        // everything after it, up to the end, is drawn at dimen13.
        for ((text, digits) in listOf(one to 1, two to 2)) {
            val color = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
            assertEquals(AppFactoryGlobalConfig.getAppServerConfigInfo(app).mainColor, color.foregroundColor)
            assertEquals(digits, text.getSpanEnd(color))
            // Of the size spans touching the first character, the large one is the span that
            // starts at 0.
            val big = text.getSpans(0, 1, AbsoluteSizeSpan::class.java).single { text.getSpanStart(it) == 0 }
            assertEquals(app.resources.getDimension(R.dimen.dimen30).toInt(), big.size)
            assertEquals(digits, text.getSpanEnd(big))
            val small = text.getSpans(digits, text.length, AbsoluteSizeSpan::class.java).single { it !== big }
            assertEquals(app.resources.getDimension(R.dimen.dimen13).toInt(), small.size)
            assertEquals(text.length, text.getSpanEnd(small))
        }
        val failed = gallery("${files}missing.png", 0)
        // A download that fails produces a toast that begins with the image_save_failed text.
        assertTrue(save(failed).startsWith(app.getString(R.string.image_save_failed)))
    }
}
