/*
 * Shows a list of component rows with double buffering, so new content can be built without
 * disturbing what is on screen. Two vertical layers are stacked in this FrameLayout. setData fills
 * the hidden back layer with rows from the adapter, and run, posted 300 ms later, brings that
 * layer to the front and empties the other one. The boolean tag decides which layer is the back
 * one and flips after each swap.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.ICMP26Holder
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener

/**
 * Double-buffered component container: new content is built in the hidden layer
 * and swapped to the front after a short delay.
 */
class BufferComponentContainer : FrameLayout, Runnable {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Both layers sit in the same spot. Whichever one was added or brought to front last is drawn
     * on top, so only the layer that has just been swapped in can be seen.
     */
    private val container1 = CustomLinearLayout(context)
    private val container2 = CustomLinearLayout(context)

    var adapter = ComponentListItemStyleAdaptor(context)

    init {
        container1.orientation = LinearLayout.VERTICAL;
        container2.orientation = LinearLayout.VERTICAL;
        container1.dividerDrawable = null
        container2.dividerDrawable = null;

        container1.visibility = GONE
        container2.visibility = GONE

        addView(container1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(container2, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * False means container2 is the back layer being built and container1 is the front. Each
     * completed swap in run inverts this.
     */
    private var tag: Boolean = false
    private var catalogItem: CatalogItem? = null

    fun setData(list: List<ComponentItem>, catalogItem: CatalogItem?) {

        this.catalogItem = catalogItem
        adapter.listContentData?.clear()
        adapter.catalogItem = catalogItem
        adapter.listContentData = list
        adapter.notifyDataSetChanged()
        icmp26Holder?.removeCMP26Flag()

        // Cancels a swap that is still pending. If setData is called twice within 300 ms, the same
        // back layer is cleared and refilled, and only one swap takes place.
        removeCallbacks(this)
        if (tag) {
            container1.removeAllViews()
        } else {
            container2.removeAllViews()
        }

        // Each row comes from adapter.getView with no view to recycle, so every row is a new view.
        // The back layer becomes visible only if the list has at least one row.
        list.forEachIndexed { index, componentItem ->
            val row = adapter.getView(index, null, null)
            if (tag) {
                container1.visibility = VISIBLE
                container1.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else {
                container2.visibility = VISIBLE
                container2.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
        }
        // With an empty list the swap still happens: the empty back layer comes to the front and
        // the old front is cleared and hidden, so nothing is shown.
        postDelayed(this, 300)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter.clearEvent();
    }

    /**
     * Brings the layer that setData filled to the front, then frees the old front's rows and hides
     * it.
     */
    override fun run() {
        if (tag) {
            container1.bringToFront()
            container2.removeAllViews()
            container2.visibility = GONE
        } else {
            container2.bringToFront()
            container1.removeAllViews()
            container1.visibility = GONE
        }
        tag = !tag;
        requestLayout()
    }

    var icmp26Holder: ICMP26Holder? = null
    var playClickListener: PlayClickListener? = null

    /**
     * Returns the layer most recently swapped to the front. Before the first swap, tag is false,
     * so it returns container1, which is empty and GONE.
     */
    fun getContainer(): CustomLinearLayout {
        return if (tag) container2 else container1
    }
}
