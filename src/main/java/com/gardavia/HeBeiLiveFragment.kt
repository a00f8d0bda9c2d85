/*
 * Shows a paged list of live articles, fetched by posting a JSON query to SpiderCmsApi and shown
 * through HeBeiLiveAdapter. initView reads aid and order from the arguments and requests page 1.
 * Each load-more raises pageNum and requests the next page, and a failed load-more gives that page
 * number back so the retry tap asks for it again. firstItemId, taken from the first item of page
 * 1, anchors later descending pages. onMessageFresh merges pushed items into the loaded list, and
 * the lifecycle methods pause, resume and release the adapter's playback.
 */
package com.gardavia

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiLiveAdapter
import com.gardavia.bean.Data
import com.gardavia.bean.HeBeiLiveImageTextListData
import com.gardavia.bean.PageList
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.DisplayUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HeBeiLiveFragment : BaseFragment(), OnRefreshLoadMoreListener {

    var adapter: HeBeiLiveAdapter? = null
    /**
     * Null only when the fragment has no arguments; getLong gives 0 when the key is absent.
     */
    var aId: Long? = null
    /**
     * 1-based number of the last page requested: raised before a load-more request and lowered
     * again if that request fails.
     */
    var pageNum = 1
    var order = "desc"
    var recyclerView: RecyclerView? = null
    /**
     * Id of the first item on page 1; stays 0 until page 1 loads with items.
     */
    var firstItemId: Long = 0
    /**
     * Page count from the last successful response; onMessageFresh compares it with pageNum to
     * tell whether the last page is loaded.
     */
    var pageCount = 0
    // Set when a load-more fails and gives its page back, so that the retry asks for that page again.
    private var loadMoreFailed = false

    override fun getLayoutResID(): Int {
        return R.layout.hebei_recommend_fragment
    }

    override fun initView() {
        aId = arguments?.getLong("aid")
        arguments?.getString("order")?.let {
            order = it
        }

        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        loadingView.setOnClickListener {
            showStateView(TYPE_LOADING, false)
            // A failed load-more stepped pageNum back, so it is stepped forward here: a failure on
            // page 3 leaves pageNum at 2, and this tap sends page 3 again. After a failure on page
            // 1 the flag is false and page 1 is asked again.
            if (loadMoreFailed) pageNum++
            getDataList(aId, order)
        }

        recyclerView = view?.findViewById(R.id.rv)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh)
                .setOnRefreshLoadMoreListener(this)
        // Only load-more is used; pull-to-refresh stays off, so onRefresh does nothing.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).isEnableRefresh = false
        adapter = HeBeiLiveAdapter(
                requireActivity(), recyclerView!!
        )
        recyclerView?.setAdapter(adapter)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.setPadding(
                DisplayUtil.dip2px(requireContext(), 12.0f),
                DisplayUtil.dip2px(requireContext(), 10.0f),
                DisplayUtil.dip2px(requireContext(), 12.0f),
                0
        )

        getDataList(aId, order)
    }


    fun getDataList(aid: Long?, order: String) {
        // Cleared on every request, so only the latest failure decides whether a retry moves
        // pageNum.
        loadMoreFailed = false
        val map = HashMap<String, Any?>()
        aid?.let {
            map.put("aid", aid)
        }
        map.put("orderField", "publishdate")
        map.put("orderDirection", order)
        map.put("status", 1)
        map.put("pageSize", 10)
        map.put("pageNumber", pageNum)
        // Later pages in descending order are anchored to the newest item of the first page
        if (order == "desc" && pageNum > 1) {
            map.put("id", firstItemId)
        }
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(map))
        SpiderCmsApi.getSpiderCmsApi(
                requireContext()
        ).getLiveArticleList(body)
                .enqueue(object : Callback<HeBeiLiveImageTextListData?> {
                    override fun onResponse(call: Call<HeBeiLiveImageTextListData?>, response: Response<HeBeiLiveImageTextListData?>) {
                        // Once disposed the view may be gone, so the callback returns before
                        // touching it.
                        if (isDispose) {
                            return
                        }
                        closeStateView()
                        // The load-more spinner stops on every response, including one whose state
                        // is not 200; such a response leaves the list unchanged.
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        if (response.body() != null && response.body()!!.state == 200) {
                            val page: Data = response.body()!!.data
                            val current = page.currentPage
                            val hasNextPage = page.hasNextPage
                            this@HeBeiLiveFragment.pageCount = page.pageCount
                            val list = page.pageRecords
                            // Load-more stays on only while the server reports another page.
                            requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).isEnableLoadMore = hasNextPage
                            // Chosen by the page number the server returns, not by pageNum: page 1
                            // replaces the list and records firstItemId, and any later page is
                            // appended.
                            if (current == 1) {
                                if (list.isEmpty()) {
                                    showStateView(TYPE_NO_CONTENT, false)
                                } else {
                                    firstItemId = list[0].id
                                    adapter?.setNewData(list)
                                }
                            } else {
                                adapter?.addData(list)
                            }
                        }
                    }

                    override fun onFailure(call: Call<HeBeiLiveImageTextListData?>, t: Throwable) {
                        // A failed load-more ends and gives its page back, so the next pull asks
                        // for that page again.
                        loadMoreFailed = pageNum > 1
                        if (loadMoreFailed) pageNum--
                        if (isDispose) {
                            return
                        }
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        // The tap handler set in initView on this state view sends the request
                        // again.
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                    }
                })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNum moves ahead before the request is sent, and back if it fails.
        pageNum++
        getDataList(aId, order)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    fun fresh(aid: Long?, order: String) {
        // The aid passed here is used for this request only; load-more and retry keep sending the
        // aId field.
        this.order = order
        pageNum = 1
        getDataList(aid, order)
    }

    override fun onResume() {
        super.onResume()
        adapter?.playResume()
    }

    /**
     * Merges one pushed item into the list. publishdate arrives as epoch-millisecond text and is
     * rewritten as "yyyy-MM-dd HH:mm:ss" first.
     */
    fun onMessageFresh(page: PageList) {
        closeStateView()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val publishdate = dateFormat.format(Date(page.publishdate.toLong()))
        page.publishdate = publishdate
        val list = adapter?.data
        if (list != null) {
            for (item in list) {
                // On a matching id, the existing item is removed if its status is 0, and the empty
                // view is shown if nothing is left. Otherwise the pushed fields are copied into
                // it. The return right after the remove stops the loop from going on over the
                // changed list.
                if (item.id == page.id) {
                    if (item.status == 0) {
                        adapter?.data?.remove(item)
                        if (adapter?.data?.size == 0) {
                            showStateView(TYPE_NO_CONTENT, false)
                        }
                        adapter?.notifyDataSetChanged()
                        return
                    }
                    item.publishdate = page.publishdate
                    item.content = page.content
                    item.imagepath = page.imagepath
                    item.type = page.type
                    item.videopath = page.videopath
                    adapter?.notifyDataSetChanged()
                    return
                }
            }
        }

        // In descending order a new item goes first. In ascending order it is appended only when
        // pageNum equals pageCount, meaning the last page is loaded, so it is never placed ahead
        // of pages still to come.
        if (order == "desc") {
            adapter?.data?.add(0, page)
        } else {
            if (pageNum == pageCount) {
                adapter?.data?.add(page)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        adapter?.pausePlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.ondestory()
    }

    fun stopPlay() {
        adapter?.pausePlay()
    }

}
