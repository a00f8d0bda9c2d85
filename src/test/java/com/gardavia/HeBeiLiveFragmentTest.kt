/*
 * Robolectric tests for HeBeiLiveFragment, the live-report list inside HeBeiXMLDetailActivity,
 * against stub reports with ids 1 to 13 served ten per page. open() starts the activity with
 * article id 1 and a sort order, finds the fragment in liveContainer and waits for the first page.
 * ids() reads the adapter's row ids, and push() feeds a message to onMessageFresh. The tests cover
 * the detail and gallery intents, paging that stays below firstItemId, recovery after a failed
 * load-more, and how pushed messages change the rows for each order.
 */
package com.gardavia

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.view.XSmartRefreshLayout
import com.gardavia.bean.PageList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import com.ralrevo.app.waitUntil

@RunWith(RobolectricTestRunner::class)
class HeBeiLiveFragmentTest {
    private val files = "http://127.0.0.1:8765/files/"

    @Before
    fun setUp() = StubServer.ensureStarted()

    private fun open(order: String): HeBeiLiveFragment {
        val intent = Intent().putExtra("data", ArticleItem().apply { id = 1 }).putExtra("order", order)
        val activity = Robolectric.buildActivity(HeBeiXMLDetailActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.liveContainer) as HeBeiLiveFragment
        waitUntil { fragment.adapter!!.data.isNotEmpty() }
        return fragment
    }

    private fun ids(f: HeBeiLiveFragment) = f.adapter!!.data.map { it.id }

    /**
     * Every pushed message carries the same fixed publishdate, and its content is "pushed <id>" so
     * the test can find it.
     */
    private fun push(f: HeBeiLiveFragment, id: Long, status: Int = 1) = f.onMessageFresh(PageList().also {
        it.id = id; it.status = status; it.content = "pushed $id"; it.publishdate = "1700099999000"
    })

    @Test
    fun firstPageShowsNewestRowsThatOpenDetailAndGallery() {
        val f = open("desc")
        // In descending order, page 1 holds the ten newest reports, 13 down to 4.
        assertEquals((13L downTo 4L).toList(), ids(f))
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Live report 13", row.findViewById<TextView>(R.id.tvLiveContent).text.toString())
        val app = shadowOf(f.requireActivity().application)
        // A row tap opens the detail screen with the report's text and its image URLs.
        row.performClick()
        app.nextStartedActivity.let {
            assertEquals(HeBeiLiveDetailActivity::class.java.name, it.component!!.className)
            assertEquals("Live report 13", it.getStringExtra("content"))
            assertEquals("${files}a.png", it.getStringExtra("images"))
        }
        // Row 1 is report 12, with two images.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ViewGroup>(R.id.glLiveImages)
            .getChildAt(1).performClick()
        // Tapping the second image opens the gallery with all of that report's images, starting at
        // index 1.
        app.nextStartedActivity.let {
            assertEquals(HeBeiGroupDetailActivity::class.java.name, it.component!!.className)
            assertEquals("${files}a.png,${files}b.jpg", it.getStringExtra("data"))
            assertEquals(1, it.getIntExtra("CurrentPosition", -1))
        }
    }

    @Test
    fun laterPagesAnchorOnTheFirstItemAppendAndAFreshFirstPageReplaces() {
        val f = open("desc")
        val refresh = f.requireView().findViewById<XSmartRefreshLayout>(R.id.refresh)
        // As if report 13 had come after page 1 was read: page 2 must stay below the anchor.
        f.firstItemId = 12
        // With the anchor at 12, rows 12 to 3 make up page 1, so page 2 holds 2 and 1.
        f.onLoadMore(refresh)
        waitUntil { f.adapter!!.data.size > 10 }
        assertEquals(listOf(2L, 1L), ids(f).drop(10))
        // After that short last page, load-more is switched off.
        assertFalse(refresh.isEnableLoadMore)
        // A fresh first page replaces the list, not appends to it, and moves the anchor to the
        // newest id, 13.
        f.fresh(1, "desc")
        waitUntil { f.adapter!!.data.size == 10 }
        assertEquals(13L, f.firstItemId)
        // A page with no rows shows the no-content state in loadingView.
        f.fresh(99, "desc")
        waitUntil { f.loadingView.visibility == View.VISIBLE }
        assertEquals(f.getString(R.string.lists_state_no_content),
            f.loadingView.findViewById<TextView>(R.id.stateText).text.toString())
    }

    @Test
    fun aFailedLoadMoreEndsAndItsPageComesByTheRetryOrTheNextPull() {
        val f = open("desc")
        val refresh = f.requireView().findViewById<XSmartRefreshLayout>(R.id.refresh)
        val config = AppFactoryGlobalConfig.getAppServerConfigInfo(f.requireContext())
        val spider = config.spider_cms
        // Points spider_cms at port 1 for a single load-more, waits for the network-error text,
        // and restores the address in finally so later loads reach the stub again.
        val failLoadMore = {
            config.spider_cms = "http://127.0.0.1:1/"
            try {
                assertTrue(refresh.autoLoadMore())
                waitUntil { f.loadingView.findViewById<TextView>(R.id.stateText).text.toString() ==
                    f.getString(R.string.lists_state_net_error) }
            } finally {
                config.spider_cms = spider
            }
        }
        failLoadMore()
        // Tapping the error view retries the failed page, so all 13 reports are shown.
        f.loadingView.performClick()
        waitUntil { f.adapter!!.data.size > 10 }
        assertEquals((13L downTo 1L).toList(), ids(f))

        f.fresh(1, "desc")
        waitUntil { f.adapter!!.data.size == 10 }
        failLoadMore()
        // A pushed message closes the error state: the list is back, and a pull loads page 2.
        push(f, 13)
        assertTrue(refresh.autoLoadMore())
        waitUntil { f.adapter!!.data.size > 10 }
        // The anchor is 13 again after the fresh load, so page 2 is 3, 2 and 1.
        assertEquals(listOf(3L, 2L, 1L), ids(f).drop(10))
    }

    @Test
    fun pushedMessagesUpdateRemoveAndInsertByOrder() {
        val f = open("desc")
        push(f, 5)
        // Report 5 is already shown, so its row, at index 8 of 13..4, takes the pushed content in
        // place.
        assertEquals((13L downTo 4L).toList(), ids(f))
        assertEquals("pushed 5", f.adapter!!.data[8].content)
        // A status-0 push for an unknown id goes to the top of a descending list, and a later
        // status-1 push for the same id takes it out again.
        push(f, 40, status = 0)
        assertEquals(40L, ids(f).first())
        push(f, 40)
        assertEquals((13L downTo 4L).toList(), ids(f))

        val asc = open("asc")
        push(asc, 41)
        // An ascending list that still has pages to load does not take id 41.
        assertEquals((1L..10L).toList(), ids(asc))
        asc.onLoadMore(asc.requireView().findViewById(R.id.refresh))
        waitUntil { asc.adapter!!.data.size == 13 }
        // Once all 13 rows are loaded, a new id is added at the end of the ascending list.
        push(asc, 42)
        assertEquals(42L, ids(asc).last())
    }
}
