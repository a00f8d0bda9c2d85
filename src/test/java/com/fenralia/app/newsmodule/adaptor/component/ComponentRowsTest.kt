/*
 * Drives the news module's component rows in Robolectric using component JSON fetched from the
 * local server for catalog 101. component picks one entry by its widget number and lets a test
 * edit its JSON before ComponentItem.parse. row then builds that single component through
 * ComponentListItemStyleAdaptor. ShadowNewsItemClickUtils replaces the click handler, so every
 * article a row opens is recorded together with its catalog in opened. Delays and countdowns are
 * checked by advancing the main looper's clock by exact amounts instead of waiting in real time.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.widget.EmbedGridView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.LoopPager
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServer
import java.net.URL
import java.time.Duration
import com.ralrevo.app.waitUntil
import com.ralrevo.app.withLanmeLorApi

/**
 * instrumentedPackages lets the shadow replace NewsItemClickUtils, an app class that Robolectric
 * would not instrument otherwise.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNewsItemClickUtils::class], instrumentedPackages = ["com.fenralia.app.newsmodule.utils"])
class ComponentRowsTest {
    private lateinit var activity: FragmentActivity
    private val opened = ShadowNewsItemClickUtils.opened
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            name = FragmentActivity::class.java.name; packageName = app.packageName
        })
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // opened lives in a companion object, so it is emptied before each test.
        opened.clear()
    }

    private fun get(path: String) = JSONObject(URL("http://127.0.0.1:8765/$path").readText()).getJSONArray("data")

    /**
     * Fetches catalog 101's components again on every call, so edits a test makes to one JSON
     * object never reach the next lookup.
     */
    private fun raw() = get("api/components?catalog_id=101").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /**
     * first throws when no component has that widget. edit runs on the JSON before parse, so a
     * test can change a single field.
     */
    private fun component(widget: Int, edit: JSONObject.() -> Unit = {}) =
        ComponentItem.parse(raw().first { it.getInt("widget") == widget }.apply(edit))

    /**
     * Builds position 0 of an adaptor that holds only this item, with no recycled view and no
     * parent. The row's holder sits in its tag.
     */
    private fun row(item: ComponentItem): View =
        ComponentListItemStyleAdaptor(activity).apply { listContentData = mutableListOf(item) }.getView(0, null, null)

    /** Shows the row in the activity and lays it out. */
    private fun attach(r: View) {
        activity.setContentView(r)
        // Measures at exactly 720 px wide with unbounded height, then lays out at the measured
        // size, so any code that runs during measure and layout has happened.
        r.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        r.layout(0, 0, r.measuredWidth, r.measuredHeight)
    }

    private fun openedTitle(i: Int) = (opened[i][0] as ArticleItem).title
    private fun openedCatalog(i: Int) = opened[i][1] as CatalogItem
    private fun text(r: View, id: Int) = r.findViewById<TextView>(id).text.toString()

    @Test
    fun setDataBuildsOneRowPerComponentInTheHiddenLayerAndSwapsItToTheFront300msLater() {
        val list = raw().map { ComponentItem.parse(it) }
        val container = BufferComponentContainer(activity)
        activity.setContentView(container)
        container.setData(list, CatalogItem())
        // getContainer still returns the previous layer, which is now GONE, until the swap.
        val shown = container.getContainer()
        // The new rows are built in child 1, which is already VISIBLE.
        val built = container.getChildAt(1) as CustomLinearLayout
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(shown.visibility, built.visibility))
        // There is one holder per component, in list order, identified by its class.
        assertEquals(
            "Component3Holder Component3Holder Component6Holder Component7HolderX Component20HolderX C34Holder " +
                "Component46Holder Component144Holder",
            (0 until built.childCount).joinToString(" ") { built.getChildAt(it).tag!!.javaClass.simpleName })
        assertEquals("News 102-1", text(built.getChildAt(5), R.id.newsTitile))
        // After 299 ms the swap is still pending, and one more millisecond triggers it, so the
        // delay is exactly 300 ms.
        looper.idleFor(Duration.ofMillis(299))
        assertSame(shown, container.getContainer())
        looper.idleFor(Duration.ofMillis(1))
        assertSame(built, container.getContainer())
        // The next rows (the same list again) go into the layer now hidden, which then comes to the front.
        container.setData(list, null)
        looper.idleFor(Duration.ofMillis(300))
        assertSame(shown, container.getContainer())
        // The second swap makes the other layer current and moves it to child 1. The layer it
        // replaces is emptied and hidden, while the current one holds all 8 rows again.
        assertSame(shown, container.getChildAt(1))
        assertEquals(listOf(8, 0, View.GONE), listOf(shown.childCount, built.childCount, built.visibility))
    }

    @Test
    fun component3GridTitleRowAndClicks() {
        val row = row(component(3))
        attach(row)
        val grid = row.findViewById<EmbedGridView>(R.id.ass_equalbanner)
        val adapter = grid.adapter as AssemblyEqualbannerAtapter
        // Widget 3 lays out 4 items in 2 columns, with percent 2.5.
        assertEquals(listOf(2, 4), listOf(grid.numColumns, adapter.count))
        assertEquals(2.5f, adapter.percent, 0f)
        fun titleRow(showMore: Int, titleType: Int) = row(component(3) { put("show_more", showMore).put("title_type", titleType) })
            .findViewById<View>(R.id.root_title).visibility
        // The title row hides only when show_more and title_type are both 0.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(titleRow(1, 0), titleRow(0, 0), titleRow(0, 1), titleRow(0, 2)))
        (row.tag as Component3Holder).onItemClick(grid, null, 1, 1)
        assertEquals("News 101-2", openedTitle(0))

        val tabs = row(component(999912))
        val tabGrid = tabs.findViewById<EmbedGridView>(R.id.ass_equalbanner)
        val tabAdapter = tabGrid.adapter as AssemblyEqualbannerAtapter
        // Widget 999912 keeps a selected tab, starting at 0. A click both moves the selection and
        // opens that tab's article.
        assertEquals(0, tabAdapter.selectIndex)
        (tabs.tag as Component3Holder).onItemClick(tabGrid, null, 2, 2)
        assertEquals(2, tabAdapter.selectIndex)
        assertEquals("News 101-7", openedTitle(1))
    }

    @Test
    fun bannerSizeTimingFromOtherFieldAndTapCatalog() {
        fun ratio(r: View) = (r.findViewById<View>(R.id.banner).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio
        // The ratio comes from width:height, which is 750:400 here. A zero width or a zero height
        // falls back to 16:9.
        assertEquals("H,750:400", ratio(row(component(7))))
        assertEquals("H,16:9", ratio(row(component(7) { put("width", 0) })))
        assertEquals("H,16:9", ratio(row(component(7) { put("height", 0) })))
        // Builds and binds a holder for one position outside the banner's own pager, clicks it,
        // and returns the infinite loop flag, the auto loop flag and the loop time.
        fun tap(r: View, position: Int): List<Any> {
            val banner = r.findViewById<Banner<*, *>>(R.id.banner)
            @Suppress("UNCHECKED_CAST")
            val adapter = banner.adapter as BannerAdapter<Any, RecyclerView.ViewHolder>
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
            return listOf(banner.isInfiniteLoop, ReflectionHelpers.getField<Boolean>(banner, "mIsAutoLoop"),
                ReflectionHelpers.getField<Long>(banner, "mLoopTime"))
        }
        // Component 7: is_loop 1, is_auto 1, keep_time 3; page 1 of a looping banner is item 0.
        assertEquals(listOf(true, true, 3000L), tap(row(component(7) { put("sname", "Short") }), 1))
        // Component 20: is_loop 0, is_auto 0, keep_time 5.
        assertEquals(listOf(false, false, 5000L), tap(row(component(20)), 1))
        // Component 7 opens into a catalog named by its sname, with catid 101, and component 20
        // opens into one named Gallery. A keep_time of 3 seconds became an mLoopTime of 3000 ms.
        assertEquals(listOf("News 101-8", "Short", "News 101-12", "Gallery"),
            listOf(openedTitle(0), openedCatalog(0).catname, openedTitle(1), openedCatalog(1).catname))
        assertEquals("101", openedCatalog(0).catid)
        // The caption names the item shown, looping or not: page 2 of looping component 7 is item 1.
        val looping = row(component(7)).findViewById<Banner<*, *>>(R.id.banner)
        fun caption() = (0 until looping.childCount).map { looping.getChildAt(it) }
            .filterIsInstance<TextView>().single().text.toString()
        // A looping banner starts on page 1, which shows item 0.
        assertEquals("News 101-8", caption())
        looping.setCurrentItem(2)
        assertEquals("News 101-9", caption())
    }

    /**
     * Returns true only when the view and every ancestor below r are VISIBLE, because a GONE
     * parent hides a child whose own flag is VISIBLE.
     */
    private fun visible(r: View, id: Int): Boolean {
        var v: View? = r.findViewById(id)
        while (v != null && v !== r) {
            if (v.visibility != View.VISIBLE) return false
            v = v.parent as? View
        }
        return true
    }

    @Test
    fun component6StylesShowTheirViewsAndListTapsOpenTheRightItem() {
        fun c6(style: Int, edit: JSONObject.() -> Unit = {}) =
            row(component(6) { getJSONObject("other_field").put("essence_id", style); edit() })
        val ids = listOf(R.id.guidView, R.id.guidTitle1, R.id.guidTitle2, R.id.mListView, R.id.mGridView)
        // Each entry gives T or F for the visibility of guidView, guidTitle1, guidTitle2,
        // mListView and mGridView, then the adapter of whichever list is shown and its item count.
        val expect = mapOf(
            1 to "TTFTF CatalogEssenceNewsListAdaptor 2", 2 to "FFFFT JinghuaItemGridViewAdapter 3",
            3 to "TFTFT JinghuaItemGridViewAdapter 2", 4 to "FFFTF CatalogEssenceNewsListAdaptor 3",
            5 to "FFFTF PlainTextAdapter 3")
        for ((style, want) in expect) {
            val r = c6(style)
            // Reads the adapter from the list when it is shown, and from the grid otherwise.
            val list = r.findViewById<AbsListView>(if (visible(r, R.id.mListView)) R.id.mListView else R.id.mGridView)
            val vis = ids.joinToString("") { if (visible(r, it)) "T" else "F" }
            assertEquals(want, "$vis ${list.adapter.javaClass.simpleName} ${list.adapter.count}")
        }
        // Style 4 with display 2 is the plain text list of every element.
        val plain = c6(4) { getJSONObject("other_field").put("display", 2) }
        assertEquals("PlainTextAdapter 3", plain.findViewById<AbsListView>(R.id.mListView).adapter.let { "${it.javaClass.simpleName} ${it.count}" })
        // A holder bound to the plain text list and then to style 1 shows the essence list again.
        (plain.tag as Component6Holder).setViewHolderData(component(6))
        assertEquals(CatalogEssenceNewsListAdaptor::class.java, plain.findViewById<AbsListView>(R.id.mListView).adapter.javaClass)
        val r = c6(1)
        // Style 1 puts the first article in guidTitle1, so list position 0 opens the second
        // article.
        assertEquals("News 101-1", text(r, R.id.guidTitle1))
        (r.tag as Component6Holder).onItemClick(r.findViewById(R.id.mListView), null, 0, 0)
        val seven = c6(1) { put("category", 7) }
        (seven.tag as Component6Holder).onItemClick(seven.findViewById(R.id.mListView), null, 0, 0)
        assertEquals(listOf("News 101-2", "News 101-2"), listOf(openedTitle(0), openedTitle(1)))
        // Category 7 opens the same article, but with type 100862 instead of 1.
        assertEquals(listOf(1, 100862), listOf(0, 1).map { (opened[it][0] as ArticleItem).type })
    }

    @Test
    fun component144CountsDownToEndTimeAndBindsNothingOnceItHasPassed() {
        val ids = listOf(R.id.day, R.id.hour, R.id.minute, R.id.second, R.id.description)
        var texts: List<String>
        // Repeats until the clock second is unchanged between computing end_time and reading the
        // texts, so the expected values cannot be a second short. The offset is 172800 + 10800 +
        // 240 + 5 = 183845 s; days show unpadded and the other fields use two digits.
        do {
            val start = System.currentTimeMillis() / 1000
            val r = row(component(144) { getJSONObject("other_field").put("end_time", start + 2 * 86400 + 3 * 3600 + 4 * 60 + 5) })
            looper.idle()
            texts = ids.map { text(r, it) }
        } while (System.currentTimeMillis() / 1000 != start)
        assertEquals(listOf("2", "03", "04", "05", "Until the event"), texts)
        // An end time one second in the past binds nothing, leaving all five texts empty.
        val past = row(component(144) { getJSONObject("other_field").put("end_time", System.currentTimeMillis() / 1000 - 1) })
        looper.idle()
        assertEquals(listOf("", "", "", "", ""), ids.map { text(past, it) })
    }

    @Test
    fun component144TimersEndAtTheDeadlineAndStopOnRebindAndDestroy() {
        val now = System.currentTimeMillis() / 1000
        row(component(144) { getJSONObject("other_field").put("end_time", now + 2) })
        // Three seconds cover the 2 s to the deadline. ZERO means no task is left queued, so the
        // countdown stopped on its own.
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        val far = component(144) { getJSONObject("other_field").put("end_time", now + 86400) }
        val rows = ComponentListItemStyleAdaptor(activity).apply { listContentData = mutableListOf(far) }
        (rows.getView(0, null, null).tag as Component144Holder).setViewHolderData(far)
        rows.clearEvent()
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
    }

    /**
     * Only an ACTION_UP is sent, and the tests rely on the radios reacting to that alone.
     */
    private fun up(v: View) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

    private fun radios(r: View) = listOf(R.id.radio_01, R.id.radio_02, R.id.radio_03, R.id.radio_04).map { r.findViewById<RadioButton>(it) }

    /**
     * Blocks until the row hides its loading layout.
     */
    private fun loaded(r: View) = waitUntil { r.findViewById<View>(R.id.loadingLayout).visibility == View.GONE }

    @Test
    fun component46WithThreeTabsAFifthWithoutTitlesOrAFailedRequest() {
        // Removing element 3 leaves three tabs.
        val three = row(component(46) { getJSONArray("element").remove(3) })
        loaded(three)
        // Tab 4 has no article: unchecking it loads no icon.
        radios(three).let { up(it[3]); up(it[0]) }
        // Tapping radio 4 and then radio 1 leaves only radio 1 checked.
        assertEquals(listOf(true, false, false, false), radios(three).map { it.isChecked })
        // The server sends titles for four tabs only.
        val five = row(component(46) { getJSONArray("element").put(JSONObject().put("title", "Tab 5")) })
        loaded(five)
        // Laying out the five-tab row must succeed even though only four titles arrive.
        attach(five)
        val item = component(46)
        // The row is built while the API points at port 1, where the request fails. Afterwards the
        // API points back at the local server.
        val failed = withLanmeLorApi("http://127.0.0.1:1/") { row(item).also { loaded(it) } }
        // Binding the same item again retries.
        (failed.tag as Component46Holder).bindViewHolder(item)
        // The retry fills the pager with the four items.
        waitUntil { failed.findViewById<LoopPager>(R.id.banner).items.size == 4 }
    }

    @Test
    fun component46TitlesFromServerFirstRadioCheckedAndTappingTheCheckedOneOpensIt() {
        val r = row(component(46))
        loaded(r)
        attach(r)
        val pager = r.findViewById<LoopPager>(R.id.banner).viewPager
        // The first three titles of the first group for id 4601 must appear together as the three
        // title texts of one pager page.
        val titles = get("api/components?id=4601").getJSONArray(0).let { a -> (0 until 3).map { a.getJSONObject(it).getString("title") } }
        val pages = (0 until pager.childCount).map { p ->
            listOf(R.id.tv_title_01, R.id.tv_title_02, R.id.tv_title_03).map { text(pager.getChildAt(p), it) }
        }
        assertTrue("$titles in $pages", titles in pages)
        val radios = radios(r)
        assertEquals(listOf(true, false, false, false), radios.map { it.isChecked })
        // Tapping an unchecked radio checks it and moves the pager to item 3 without opening
        // anything. Tapping it again while checked opens its article.
        up(radios[2])
        assertEquals(listOf(false, false, true, false, 3, 0), radios.map { it.isChecked } + pager.currentItem + opened.size)
        up(radios[2])
        assertEquals("Tab 3", openedTitle(0))
    }
}

/** Records what the component rows open, with the catalog they open it in. */
@Implements(NewsItemClickUtils::class)
class ShadowNewsItemClickUtils {
    companion object {
        /**
         * The shadow adds to this on every open, and all tests share it through the companion
         * object.
         */
        val opened = mutableListOf<Array<Any?>>()

        /**
         * JvmStatic makes this a static method, matching the static method it shadows. The type
         * argument is ignored.
         */
        @JvmStatic
        @Implementation
        fun OpenItemNewsHandle(context: Context?, type: Int, item: ArticleItem?, catalog: CatalogItem?) {
            opened += arrayOf(item, catalog)
        }
    }
}
