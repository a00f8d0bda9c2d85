/*
 * Tests the splash flow in SplashActivity and SplashViewModel against the stub server. start()
 * launches the activity and waits for the counter LiveData, while load() runs initConfigData on a
 * fresh view model and waits for both the image list and the counter list. Expected values are
 * rebuilt from the same endpoints, read through server(), so the checks follow whatever the stub
 * returns. setUp blanks the cached config and base JS in MMKV, so every test starts with no cache.
 */
package com.ralrevo.app

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.fenralia.app.appfactory.StartAdInfoActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject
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
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * These are getters, so each use fetches the current instance.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()
    private val mmkv get() = MMKV.defaultMMKV()
    private val main get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        mmkv.putString("CACHE_CONFIGURATION", "")
        mmkv.putString("BASE_JS_STRING", "")
    }

    /** Rx and Retrofit answer on real threads: idle the main looper until the value is there. */
    private fun <T : Any> await(value: () -> T?): T {
        var found: T? = null
        // Keeps the last non-null value seen, so the caller gets the value that ended the wait.
        waitUntil { value().also { found = it } != null }
        return found!!
    }

    /**
     * Returns only the "data" object of the endpoint's JSON.
     */
    private fun server(path: String) = JSONObject(URL("http://127.0.0.1:8765/$path").readText()).getJSONObject("data")

    private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

    private fun shown(a: SplashActivity) = a.supportFragmentManager.findFragmentById(R.id.splash_container)

    /**
     * Each splash fragment gets the item it shows as its "data" argument.
     */
    private fun data(f: Fragment?) = f!!.requireArguments().getParcelable<SplashImageLoadData>("data")!!

    private fun start(): Pair<SplashActivity, SplashViewModel> {
        val a = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val vm = ViewModelProvider(a).get(SplashViewModel::class.java)
        await { vm.getSplashCounterLiveData()!!.value }
        return a to vm
    }

    private fun load(): Pair<List<SplashImageLoadData>, List<SplashCountTypeData>> {
        val vm = SplashViewModel()
        vm.initConfigData()
        return await { vm.getSplashLiveData()!!.value } to await { vm.getSplashCounterLiveData()!!.value }
    }

    @Test
    fun startShowsStartImagesThenAdsAndCountsDown() {
        val (a, vm) = start()
        val config = server("api/config")
        val ads = server("api/startad")
        // The fetched config is cached under CACHE_CONFIGURATION, in an outer object whose "data"
        // equals the server's.
        assertEquals(config.toString(), JSONObject(mmkv.getString("CACHE_CONFIGURATION", "")).getJSONObject("data").toString())

        val imgs = config.getJSONArray("starting_imgs_arr").let { j -> List(j.length()) { j.getString(it) } }
        // A startShowTime of 0 counts as 1 second.
        val time = config.getInt("startShowTime").takeIf { it != 0 } ?: 1
        val auto = ads.getJSONArray("auto").objects()
        // Start images come first as type 1, with no audio or jump URL, each lasting `time`; then
        // come the "auto" ads as type 2, each with its own URL, audio, turn_url and seconds.
        val expected = imgs.map { SplashImageLoadData(it, "", "", time, 1) } + auto.map {
            SplashImageLoadData(it.getString("url"), it.getString("audio"), it.getString("turn_url"), it.getInt("seconds"), 2)
        }
        // There is one counter per type. Type 1 lasts time × image count, for example 3 images at
        // startShowTime 0 give 3 s. Type 2 sums the ad seconds, with 0 counted as 1. Skipping
        // follows startImageIsSkip and is_skip being "1".
        val counters = listOf(
                SplashCountTypeData(1, time * imgs.size, config.getString("startImageIsSkip") == "1"),
                SplashCountTypeData(2, auto.sumOf { it.getInt("seconds").takeIf { s -> s != 0 } ?: 1 }, ads.getString("is_skip") == "1"))
        assertEquals(expected, vm.getSplashLiveData()!!.value)
        assertEquals(counters, vm.getSplashCounterLiveData()!!.value)
        // The counter text starts at the first counter's total.
        assertEquals("${counters[0].showTime}", a.findViewById<TextView>(R.id.splash_counter).text.toString())

        // Each image shows as a fragment in turn; the activity finishes when the count ends.
        val seen = mutableListOf<Pair<SplashImageLoadData, Int>>()
        var last: Fragment? = null
        var seconds = 0
        // Advances one second at a time and records each new fragment with the second it first
        // appeared; the 60-second cap keeps the loop finite.
        while (!a.isFinishing && seconds < 60) {
            shown(a).let { if (it !== last) seen += (data(it) to seconds).also { _ -> last = it } }
            main.idleFor(Duration.ofSeconds(1))
            seconds++
        }
        assertEquals(expected, seen.map { it.first })
        // Gaps between appearance times, with the finishing second appended, give each item's
        // duration; for example, items seen at 0, 2 and 5 with the end at 8 give 2, 3 and 3.
        assertEquals(expected.map { if (it.showTime != 0) it.showTime else 1 },
                (seen.map { it.second } + seconds).zipWithNext { from, to -> to - from })
        // The activity finishes exactly when both counters have run out.
        assertEquals(counters.sumOf { it.showTime }, seconds)

        val js = server("api/basejs")
        // The base JS arrives separately, so the test waits until the stored value is non-empty.
        await { mmkv.getString("BASE_JS_STRING", "")!!.ifEmpty { null } }
        assertEquals(js.getString("BASE_JS_STRING"), mmkv.getString("BASE_JS_STRING", ""))
        assertEquals(js.getString("BASE_JS_STRING_HEAD"), mmkv.getString("BASE_JS_STRING_HEAD", ""))
        assertEquals(server("api/otherconfig").toString(), mmkv.getString("OTHER_CONFIGURATION", ""))
    }

    @Test
    fun tapOnAdStopsTheCountAndOpensTheAdPage() {
        val (a, _) = start()
        // Steps one second at a time until a type-2 (ad) fragment is shown.
        while (data(shown(a)).type != 2) main.idleFor(Duration.ofSeconds(1))
        val ad = data(shown(a))
        val counter = a.findViewById<TextView>(R.id.splash_counter)
        val left = counter.text.toString()

        shown(a)!!.requireView().findViewById<android.view.View>(R.id.fb_splash_img).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        val title = a.getString(R.string.adtitile)
        assertEquals(StartAdInfoActivity::class.java.name, started.intent.component!!.className)
        // The ad page is opened for a result with request code 10086.
        assertEquals(10086, started.requestCode)
        with(started.intent) {
            assertEquals(ad.jumpUrl, getStringExtra("url"))
            assertEquals(title, getStringExtra("title"))
            assertEquals(2, getIntExtra("tag", 0))
            assertTrue(getBooleanExtra("share", false))
            assertEquals("100861", getStringExtra("newsType"))
            val item = getParcelableExtra<ArticleItem>("data")!!
            assertEquals(100861 to ad.jumpUrl, item.type to item.url)
            assertEquals(title, (getSerializableExtra("catalog") as CatalogItem).catname)
        }
        // After 30 more seconds the counter has not changed and the splash is still open: the tap
        // paused the count.
        main.idleFor(Duration.ofSeconds(30))
        assertEquals(left, counter.text.toString())
        assertFalse(a.isFinishing)

        val page = Robolectric.buildActivity(StartAdInfoActivity::class.java, started.intent).setup().get()
        assertEquals(title, page.findViewById<TextView>(R.id.start_ad_title).text.toString())
        assertEquals(ad.jumpUrl, shadowOf(page.findViewById<WebView>(R.id.start_ad_web)).lastLoadedUrl)
        // The ad page returns: the splash ends.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(a.isFinishing)
    }

    @Test
    fun localConfigOnStateFalseOfflineCacheElseAssets() {
        // An SSP ad at position 0: the lists are posted as they stand.
        val cache = JSONObject().put("state", true).put("data", JSONObject()
                .put("starting_imgs_arr", JSONArray().put("c1").put("c2")).put("startShowTime", 0)
                .put("startImageIsSkip", "0").put("ad_type", 2).put("position_id", 0)).toString()
        // startShowTime 0 gives each cached image 1 second, so the type-1 counter is 2 s and not
        // skippable.
        val fromCache = listOf(SplashImageLoadData("c1", "", "", 1, 1), SplashImageLoadData("c2", "", "", 1, 1)) to
                listOf(SplashCountTypeData(1, 2, false))

        // Online, a server answering state false: the local config (here the cache).
        val refusing = answering { """{"state":false}""" }
        try {
            withLanmeLorApi("http://127.0.0.1:${refusing.address.port}/") {
                mmkv.putString("CACHE_CONFIGURATION", cache)
                assertEquals(fromCache, load())
                // A refusal leaves the cached config untouched.
                assertEquals(cache, mmkv.getString("CACHE_CONFIGURATION", ""))
            }
        } finally {
            refusing.stop(0)
        }

        // Offline: the cache, else the assets file.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(fromCache, load())
        // An SSP ad (ad_type 2) at a real position comes from the ad service, never skippable.
        mmkv.putString("CACHE_CONFIGURATION", cache.replace("\"position_id\":0", "\"position_id\":501"))
        val (list, counts) = load()
        // The last item is the ad from position 501: type 2, shown for 3 seconds.
        assertEquals(listOf(2, 3), list.last().let { listOf(it.type, it.showTime) })
        assertTrue(list.last().url!!.endsWith("files/b.jpg"))
        assertEquals(SplashCountTypeData(2, 3, false), counts.last())
        // An unfilled position answers no ad results: the lists as they stand.
        mmkv.putString("CACHE_CONFIGURATION", cache.replace("\"position_id\":0", "\"position_id\":502"))
        // Position 502 yields the cached lists with nothing added.
        assertEquals(fromCache, load())
        // With the cache empty, the config is read from the assets file named by
        // app_global_configpath.
        mmkv.putString("CACHE_CONFIGURATION", "")
        val assets = JSONObject(app.assets.open(app.getString(R.string.app_global_configpath)).reader().readText())
                .getJSONObject("data")
        val imgs = assets.getJSONArray("starting_imgs_arr").let { j -> List(j.length()) { j.getString(it) } }
        // The type-1 URLs are that file's starting_imgs_arr, in order.
        assertEquals(imgs, load().first.filter { it.type == 1 }.map { it.url })
    }
}
