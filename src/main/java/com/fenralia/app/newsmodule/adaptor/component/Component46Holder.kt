/*
 * Shows a component item as a looping banner of title pages, with four radio buttons acting as
 * tabs. bindViewHolder parses the item's element JSON into article items and wires each radio
 * button to an index. It then requests the component list by id, and the response's data array
 * supplies the titles for each banner page. Banner page changes check the matching radio button,
 * and touching a radio button either checks it and scrolls the banner or, if it is already
 * checked, opens that entry. Check-state changes swap each button's background between its normal
 * and selected icon.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.view.LoopPager
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONArray
import org.json.JSONObject

/**
 * The item view must contain radio_group, radio_01 to radio_04, banner and loadingLayout, each
 * looked up once when the holder is built.
 */
class Component46Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var radioGroup: RadioGroup = itemView.findViewById(R.id.radio_group)
    private var radioButton1: RadioButton = itemView.findViewById(R.id.radio_01)
    private var radioButton2: RadioButton = itemView.findViewById(R.id.radio_02)
    private var radioButton3: RadioButton = itemView.findViewById(R.id.radio_03)
    private var radioButton4: RadioButton = itemView.findViewById(R.id.radio_04)
    private var banner: LoopPager = itemView.findViewById(R.id.banner)
    private var loadingView: View = itemView.findViewById(R.id.loadingLayout)

    /**
     * The item bound last; a bind with an equal item is skipped while this is set.
     */
    private var componentItem: ComponentItem? = null
    /**
     * Subscription of the request in flight, stored in onSubscribe and disposed before the next
     * request starts.
     */
    private var request: Disposable? = null

    /**
     * Public; it is cleared and refilled with three entries each time a title page is inflated.
     */
    val viewList: ArrayList<TextView> = ArrayList()

    var isFirst: Boolean = true
    /**
     * Both of these are set back to 0 and true by resetBannerSetHeightTag on each response.
     */
    var setBannerHeightCount: Int = 0
    var isFirstSetBannerHeight = true
    /**
     * element must be a JSON array. The two parses give raw objects for click targets and typed
     * items for icons, at matching positions.
     */
    fun bindViewHolder(componentItem: ComponentItem) {
        if (componentItem == this.componentItem && this.componentItem != null) {
            return
        }
        this.componentItem = componentItem
        loadingView.visibility = View.VISIBLE
        val element = componentItem.element
        val jsonArray = JSONArray(element)
        val itemList: List<ArticleItem> = JSON.parseArray(element, ArticleItem::class.java)

        // Must run after this.componentItem is set, since the helper reads
        // componentItem!!.element. Only the first four list entries get a button, but every entry
        // still becomes a banner page.
        setItemOnCheckChangeListener(itemList, radioButton1, 0)
        setItemOnCheckChangeListener(itemList, radioButton2, 1)
        setItemOnCheckChangeListener(itemList, radioButton3, 2)
        setItemOnCheckChangeListener(itemList, radioButton4, 3)

        // A failed request hides the loading view and forgets the item, so binding it again retries.
        // A rebind drops the answer still pending for the previous item.
        request?.dispose()
        // The id is sent as text, and the response object arrives in onNext.
        DataInvokeUtil.getLanmeLorApi().getComponentList(componentItem.id.toString())
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    loadingView.visibility = View.GONE
                    this@Component46Holder.componentItem = null
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    request = d
                }

                // Handles one response. When state is true, it rebuilds the banner from itemList
                // and sets how each page view is made; when state is false, it only logs and
                // leaves the banner as it was.
                override fun onNext(t: JSONObject) {
                    loadingView.visibility = View.GONE
                    resetBannerSetHeightTag()
                    if (t.optBoolean("state")) {

                        banner.onLooperPagerHandle = object : LoopPager.OnLooperPagerHandle {
                            override fun onLoopPageSelected(index: Int) {


                            }

                            override fun createImageView(
                                context: Context?,
                                position: LoopPager.ImageItem?
                            ): View {
                                val tv: View
                                if (position != null && position.data is ArticleItem) {
                                    // data[i] holds the title list for banner item i. At most the
                                    // first three titles are shown, and title slots without a
                                    // title (or items without a list) keep their layout visibility.
                                    val dataArray: JSONArray? = t.optJSONArray("data")
                                    // position.index selects the row. A missing data array or row
                                    // gives null, so the loop below adds nothing.
                                    val titleArray: JSONArray? = dataArray?.optJSONArray(position.index)
                                    val list: MutableList<String> = ArrayList()
                                    var index = 0
                                    // With five titles in the row, indexes 0 to 2 are added, and
                                    // the loop breaks at index 3 once list holds three.
                                    while (titleArray != null && index < titleArray.length()) {
                                        if (list.size < 3) {
                                            val titleItem = titleArray.optJSONObject(index)
                                            list.add(titleItem.optString("title"))
                                        } else {
                                            break
                                        }
                                        index++
                                    }

                                    tv = LayoutInflater.from(context)
                                        .inflate(R.layout.component46_item_3, null, false)

                                    // A failure while finding or filling the views is printed, and
                                    // the page is still returned, possibly without titles or click
                                    // handling.
                                    try {
                                        val typeTitle01: TextView =
                                            tv.findViewById(R.id.tv_title_01)
                                        val typeTitle02: TextView =
                                            tv.findViewById(R.id.tv_title_02)
                                        val typeTitle03: TextView =
                                            tv.findViewById(R.id.tv_title_03)
                                        // Holds the titles of the page made last, not of every page.
                                        viewList.clear()
                                        viewList.add(typeTitle01)
                                        viewList.add(typeTitle02)
                                        viewList.add(typeTitle03)
                                        list.forEachIndexed { index, s ->
                                            when (index) {
                                                0 -> {
                                                    typeTitle01.text = s
                                                    typeTitle01.visibility = View.VISIBLE
                                                }
                                                1 -> {
                                                    typeTitle02.text = s
                                                    typeTitle02.visibility = View.VISIBLE
                                                }
                                                2 -> {
                                                    typeTitle03.text = s
                                                    typeTitle03.visibility = View.VISIBLE
                                                }
                                            }

                                        }

                                        val rootView: View =
                                            tv.findViewById(R.id.root_view)
                                        // Tapping a page opens the raw element entry at the same
                                        // position, using the item captured from this bind rather
                                        // than the field.
                                        rootView.setOnClickListener {
                                            ComponentClickUtils.OpenItemComponent(
                                                banner.context,
                                                componentItem,
                                                jsonArray.optJSONObject(position.index)
                                            )
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }


                                } else {
                                    // A page with no position, or whose data is not an
                                    // ArticleItem, gets an empty TextView.
                                    tv = TextView(context)
                                }
                                return tv
                            }

                            // Keeps the radio buttons in step with the shown page; indexes past 3
                            // check nothing. Each check also fires that button's icon listener.
                            override fun onLoopPageSelectedReallyReallyIndex(index: Int) {
                                when (index) {
                                    0 -> radioButton1.isChecked = true
                                    1 -> radioButton2.isChecked = true
                                    2 -> radioButton3.isChecked = true
                                    3 -> radioButton4.isChecked = true
                                }
                            }


                            // Does nothing, since page content is built entirely in
                            // createImageView.
                            override fun displayImage(
                                context: Context?,
                                path: LoopPager.ImageItem?,
                                v: View?
                            ) {

                            }
                        }




                        // Each article is added under its position in itemList, as found by
                        // indexOf.
                        banner.items.clear()
                        itemList.forEach {
                            banner.addItem(itemList.indexOf(it), it)
                        }
                        // A single page does not switch automatically.
                        banner.autoSwitch = banner.items.size > 1
                        banner.updateLayout()
                        // Each assignment that changes a button's state fires its check-change
                        // listener, which loads an icon. Checking button 1 last leaves the first
                        // tab selected.
                        radioButton2.isChecked = true
                        radioButton3.isChecked = true
                        radioButton4.isChecked = true
                        radioButton1.isChecked = true
                    } else {
                        Log.e("Component46Holder", "state  is false");
                    }
                }
            })
    }

    /**
     * Restores the height bookkeeping fields to their starting values before a new response is
     * applied.
     */
    private fun resetBannerSetHeightTag() {
        isFirstSetBannerHeight = true
        setBannerHeightCount = 0
    }


    /**
     * Wires one button to slot index of both lists. It reads componentItem!!, so it must run after
     * the field is set, as bindViewHolder does.
     */
    private fun setItemOnCheckChangeListener(
        itemList: List<ArticleItem>,
        radioButton: RadioButton,
        index: Int
    ) {
        val jsonArray = JSONArray(componentItem!!.element)
        // Returning true consumes every touch, so the button never toggles itself. Its checked
        // state changes only from code here and from the banner callback.
        radioButton.setOnTouchListener { _, event ->
            when (event.action) {
                // Tapping the unchecked third button (index 2) checks it and smooth-scrolls the
                // pager to item 3. Tapping it again while checked opens element entry 2. Either
                // way, automatic switching stays off until the next response sets it again.
                MotionEvent.ACTION_UP -> {
                    //禁用滚动
                    banner.autoSwitch = false
                    if (radioButton.isChecked) {
                        if (index == 0 || index == 1 || index == 2 || index == 3) {
                            // componentItem here is the field, so it is null once a failed request
                            // has cleared it.
                            ComponentClickUtils.OpenItemComponent(
                                radioButton.context,
                                componentItem,
                                jsonArray.optJSONObject(index)
                            )
                        }
                    } else {
                        radioButton.isChecked = true
                        banner.viewPager.setCurrentItem(index + 1, true)
                    }
                }
            }
            true
        }

        // The unchecked icon comes from ArticleItem.icon. The checked icon comes from the raw JSON
        // field icon_selected, which defaults to an empty string when absent. A button past the
        // end of a short list has neither, and loads nothing.
        radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                // When a drawable arrives, it becomes the button background; the other callbacks
                // leave the background unchanged.
                GlideUtils.loadUrl(
                    itemList.getOrNull(index)?.icon,
                    buttonView.context,
                    object : GlideUtils.GlideLoadListener {
                        override fun success(drawable: Drawable?) {
                            buttonView.background = drawable
                        }

                        override fun success() {
                        }

                        override fun failed() {
                        }
                    })
            } else {
                // optJSONObject returns null past the end of the array, so urlStr is null in that
                // case.
                var urlStr: String? =
                    jsonArray.optJSONObject(index)?.optString("icon_selected", "")
                GlideUtils.loadUrl(
                    urlStr,
                    buttonView.context,
                    object : GlideUtils.GlideLoadListener {
                        override fun success(drawable: Drawable?) {
                            buttonView.background = drawable
                        }

                        override fun success() {
                        }

                        override fun failed() {
                        }
                    })
            }
        }
    }


    companion object {
        /**
         * Inflates component46 against parent for its layout params without attaching it, because
         * the RecyclerView adds the view itself.
         */
        fun createViewHolder(parent: ViewGroup): Component46Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.component46,parent,false)
            return Component46Holder( view)
        }
    }
}
