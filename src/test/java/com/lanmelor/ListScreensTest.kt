/*
 * Robolectric tests for several LanmeLor list and web screens against the stub server. host()
 * attaches any fragment to a bare FragmentActivity, and openList() starts ArticleShareActivity for
 * a catalog id and returns it with its first fragment. state() gives the loading view's text only
 * while that view is visible, so null means content is showing. In the stub data, catalog "101"
 * has 13 items served ten per page and "999" has none.
 */
package com.lanmelor

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.appfactory.StartAdInfoActivity
import com.fenralia.app.assembly.widget.EmbedListView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveColumnHomeIntroFragment
import com.fenralia.app.view.XSmartRefreshLayout
import com.lanmelor.details.ArticleShareActivity
import com.lanmelor.fragment.LanmeLorLinkFragment
import com.lanmelor.fragment.XLanmeLorFragment2
import com.tencent.mmkv.MMKV
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.ralrevo.app.waitUntil
import com.ralrevo.app.withLanmeLorApi

@RunWith(RobolectricTestRunner::class)
class ListScreensTest {
    @Before
    fun server() = stubs.server.StubServer.ensureStarted()


    private fun <F : Fragment> host(f: F): F {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow creates the fragment's view before the method returns, so callers can use
        // requireView at once.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }

    private fun openList(catalog: String): Pair<ArticleShareActivity, XLanmeLorFragment2> {
        val intent = Intent().putExtra("catalog_id", catalog)
        val a = Robolectric.buildActivity(ArticleShareActivity::class.java, intent).setup().get()
        return a to a.supportFragmentManager.fragments[0] as XLanmeLorFragment2
    }

    private fun state(f: BaseFragment): String? = f.loadingView.takeIf { it.visibility == View.VISIBLE }
        ?.findViewById<TextView>(R.id.stateText)?.text?.toString()

    private fun titles(f: XLanmeLorFragment2) = f.adapter.listContentData.map { it.title }

    @Test
    fun linkPageLoadsTheUrl() {
        val f = host(LanmeLorLinkFragment().apply { arguments = bundleOf("URL" to "http://127.0.0.1:8765/files/a.png") })
        val web = f.requireView().findViewById<WebView>(R.id.webView)
        assertEquals("http://127.0.0.1:8765/files/a.png", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun catalogPageOneIsShownSharedAndOpens() {
        val (a, f) = openList("101")
        waitUntil { f.adapter.count > 0 }
        val list = f.requireView().findViewById<EmbedListView>(R.id.listView)
        // Page 1 fills the list with ten rows.
        assertEquals(10, list.childCount)
        assertEquals("News 101-1", list.getChildAt(0).findViewById<TextView>(R.id.item_title).text.toString())
        // Source, date, hits and comments are switched on; interactions (3) are off.
        assertEquals("Source 101  2023-11-27 09:00  980 views  2 comments",
            list.getChildAt(0).findViewById<TextView>(R.id.item_info).text.toString())
        assertNull(state(f))
        // The host gets a copy of the list.
        assertEquals(f.adapter.listContentData, a.shareData)
        // The host gets a copy of the list, not the list itself, so items appended later leave
        // shareData at ten.
        assertNotSame(f.adapter.listContentData, a.shareData)
        // Config: show_hit_count 1, show_interaction_count 0; only 1 turns a flag on.
        val sw = f.adapter.listContentData[0].mShowSwitch
        assertTrue(sw.allowShowHitCount && sw.allowShowPublishDate)
        assertFalse(sw.allowShowInteractionCount)
        val config = f.serverAppConfigInfo
        // With show_source set to 2, setShowSwitch turns the source flag off; the value goes back
        // to 1 in finally so later checks see the normal config.
        config.show_source = 2
        try {
            assertFalse(f.setShowSwitch(mutableListOf(ArticleItem()))[0].mShowSwitch.allowShowSource)
        } finally {
            config.show_source = 1
        }
        // A tap on row 1 opens StartAdInfoActivity with that item's title and url.
        list.performItemClick(list.getChildAt(1), 1, 0)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(StartAdInfoActivity::class.java.name, started.component!!.className)
        assertEquals("News 101-2", started.getStringExtra("title"))
        assertEquals(f.adapter.listContentData[1].url, started.getStringExtra("url"))
    }

    @Test
    fun loadMoreAppendsRefreshRestartsAndLastPageEnds() {
        val (a, f) = openList("101")
        waitUntil { f.adapter.count == 10 }
        val refresh = f.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        assertFalse(refresh.isNoMoreData)
        val pageOne = titles(f)
        val shared = a.shareData
        // Load-more appends the last three items to the ten already shown.
        assertTrue(refresh.autoLoadMore())
        waitUntil { f.adapter.count == 13 }
        assertEquals(pageOne, titles(f).take(10))
        assertEquals(10, shared.size)
        // After the short last page, load-more is refused and autoLoadMore returns false.
        assertTrue(refresh.isNoMoreData)
        assertFalse(refresh.autoLoadMore())
        // A refresh starts again from page 1 and shows the same ten titles.
        assertTrue(refresh.autoRefresh())
        waitUntil { f.adapter.count == 10 }
        assertEquals(pageOne, titles(f))
    }

    @Test
    fun emptyShowsNoContentAndNetworkErrorShowsErrorStateThenLoadsTheFailedPage() {
        val (_, empty) = openList("999")
        waitUntil { state(empty) == "No content" }
        val (_, f) = openList("101")
        waitUntil { f.adapter.count == 10 }
        val refresh = f.requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
        // With the API pointed at port 1, load-more fails and the "Network error" state appears.
        withLanmeLorApi("http://127.0.0.1:1/") {
            assertTrue(refresh.autoLoadMore())
            waitUntil { state(f) == "Network error" }
        }
        // The failed load has ended, and the next one asks for page 2 again.
        assertTrue(refresh.autoLoadMore())
        waitUntil { f.adapter.count == 13 }
        assertNull(state(f))
    }

    @Test
    fun introHtmlHasBothScriptMarkersReplaced() {
        // These two values replace the markers in the intro's HTML.
        MMKV.defaultMMKV().putString("BASE_JS_STRING", "<script>js()</script>")
        MMKV.defaultMMKV().putString("BASE_JS_STRING_HEAD", "<meta name=\"x\">")
        // The head marker takes BASE_JS_STRING_HEAD and the body marker takes BASE_JS_STRING.
        val item = ArticleItem().apply { content = "<head>#appfactoryContentJSHead#</head><p>#appfactoryContentJS#</p>" }
        val f = host(AudioLiveColumnHomeIntroFragment.newInstance("Intro", item))
        // Runs queued main-thread work, so the HTML has been loaded before the WebView is read.
        shadowOf(Looper.getMainLooper()).idle()
        val web = f.requireView().findViewById<WebView>(R.id.webView)
        assertEquals("<head><meta name=\"x\"></head><p><script>js()</script></p>", shadowOf(web).lastLoadDataWithBaseURL.data)
        assertNull(state(f))
        // Closing the page clears the WebView cache while the view is still there.
        f.parentFragmentManager.beginTransaction().remove(f).commitNow()
        // Removing the fragment sets the WebView to LOAD_NO_CACHE.
        assertEquals(WebSettings.LOAD_NO_CACHE, web.settings.cacheMode)
    }
}
