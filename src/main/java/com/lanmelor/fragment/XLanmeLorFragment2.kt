/*
 * Shows a paged, pull-to-refresh list of articles for one catalog id. initView wires the adapter,
 * video player helper, item clicks and refresh listener, then loads the first page. onRefresh
 * resets pageIndex to 1 and onLoadMore advances it, and each then calls loadData. loadData fetches
 * and parses a page, stamps display switches on every item from the server config, and replaces or
 * extends the adapter's list. pageIndex is the state shared by these paths, and the result handler
 * reads it to choose between clearing the list and reporting the end of the data.
 */
package com.lanmelor.fragment

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.os.bundleOf
import com.fenralia.app.assembly.widget.EmbedListView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.ArticleShareActivity
import com.lanmelor.details.been.menufragmentlist.AuthorMenuItemResult3

class XLanmeLorFragment2: BaseFragment(), OnRefreshLoadMoreListener,
    PlayClickListener, AdapterView.OnItemClickListener {

    /**
     * Assigned in initView; setShowSwitch reads it, so no result may be handled before initView
     * has run.
     */
    lateinit var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo
    var catalog_id: String? = null
    val catalogItem = CatalogItem()
    /**
     * One-based page number: load-more raises it, refresh resets it, and a failed request steps it
     * back.
     */
    protected var pageIndex = 1
    protected var perPageSize = 15

    lateinit var adapter: NewsListItemStyleAdaptor
    var videoPlayerListenerUtil: VideoListPlayerUtil? = null

    /**
     * Passing true does nothing; before initView the helper is null and the call is skipped.
     */
    fun isChecked(checked:Boolean) { // stop playback when unchecked
        if (!checked) {
            videoPlayerListenerUtil?.stopPlay()
        }
    }

    override fun getLayoutResID(): Int = R.layout.fragment_baserecyclerlist_view

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        // Missing key gives an empty string, while missing arguments give null.
        catalog_id = arguments?.getString("catalog_id", "")
        adapter = NewsListItemStyleAdaptor(requireContext(), this)
        adapter.catalogItem = catalogItem
        // The player helper and the adapter are handed the same EmbedListView that shows the rows.
        videoPlayerListenerUtil = VideoListPlayerUtil(
            activity,
            requireView().findViewById<EmbedListView>(R.id.listView)
        )
        adapter.listView = requireView().findViewById<EmbedListView>(R.id.listView)
        requireView().findViewById<EmbedListView>(R.id.listView).adapter = adapter
        requireView().findViewById<EmbedListView>(R.id.listView).onItemClickListener = this
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        // pageIndex is still 1 here, so the first request fetches page one and clears any earlier
        // rows.
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request; the error handler undoes this step so the page is not
        // skipped.
        pageIndex++
        loadData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadData()
    }

    override fun onPlayIcoClick(rootView: View?, container: ViewGroup?, item: ArticleItem?) {
    }

    private fun loadData(){
        // Each request asks for 10 items per page.
        DataInvokeUtil.getLanmeLorApi()
            .getArtilceCms(catalog_id, pageIndex, 10)
            .compose(RxUtils.schedulersTransformer())
            .compose(TransUtils.fastJSonTransform(AuthorMenuItemResult3::class.java))
            .subscribe({ result ->
                if (activity != null) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    closeStateView()
                    // When the current page equals lastPage the footer stops offering more; e.g.
                    // lastPage 3 is reached after two load-mores from page 1. This check runs even
                    // when isState is false.
                    if(pageIndex == result.data.paging.lastPage){
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }else{
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    // The list only changes when the response reports success; otherwise the rows
                    // on screen stay as they were.
                    if (result.isState) {
                        // Clearing only on page 1 makes refresh replace the rows, while later
                        // pages append.
                        if (pageIndex == 1) {
                            adapter.listContentData?.clear()
                        }
                        // The first result becomes the adapter's list directly; later results are
                        // appended to that same list.
                        if (adapter.listContentData == null) {
                            adapter.listContentData = setShowSwitch(result.data.meta)
                        } else {
                            adapter.listContentData.addAll(setShowSwitch(result.data.meta))
                        }
                        adapter.notifyDataSetChanged()
                        // The host activity receives a separate copy, so later appends to the
                        // adapter do not change it.
                        if (activity is ArticleShareActivity) {
                            (activity as ArticleShareActivity).shareData = adapter.listContentData.toMutableList()
                        }
                    }
                    // The safe call skips the empty state while the list is still null.
                    if (adapter.listContentData?.isEmpty() == true) {
                        showStateView(TYPE_NO_CONTENT,false)
                    }
                }
            }, { e: Throwable? ->
                Log.w("APPTAG", e?.message.toString())
                // The pull ends, and a failed later page is asked for again by the next load-more.
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // A failure on page 3 sets the index back to 2, so the next load-more asks for 3
                // again; on page 1 it stays 1.
                if (pageIndex > 1) pageIndex--
                showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
            })
    }

    /**
     * Changes the items in place and returns the same list; each flag is true only when its config
     * value is exactly 1, so any other value hides that detail.
     */
    fun setShowSwitch(data: MutableList<ArticleItem>): MutableList<ArticleItem> {
        for (item in data) {
            item.mShowSwitch = ShowSwitch().apply {
                allowShowHitCount = serverAppConfigInfo.show_hit_count == 1
                allowShowInteractionCount = serverAppConfigInfo.show_interaction_count == 1
                allowShowPublishDate = serverAppConfigInfo.show_publish_date == 1
                allowShowSource = serverAppConfigInfo.show_source == 1
                allowShowComment = serverAppConfigInfo.is_comment == 1
            }
        }
        return data
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The click position is used directly as the adapter index, and the item is cast to
        // ArticleItem.
        val item: ArticleItem = adapter.getItem(position) as ArticleItem
        NewsItemClickUtils.OpenItemNewsHandle(activity, item.type, item, catalogItem)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(catalog_id: String, isShanShiPinStyle: Boolean = false): XLanmeLorFragment2 {
            val fragment = XLanmeLorFragment2()
            val args = bundleOf(
                "catalog_id" to catalog_id,
                "IS_SHANSHIPIN_STYLE" to isShanShiPinStyle
            )
            fragment.arguments = args
            return fragment
        }
    }
}
