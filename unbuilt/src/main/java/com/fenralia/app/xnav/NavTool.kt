/*
 * Merges the server's catalog with channels stored through dao, splits them into user and other
 * lists, builds the drag adapter and per-category channel groups, and writes the result back.
 * initData must run before setAdapters, which reads userChannelList and otherChannelList. The
 * category list comes from JSON stored in MMKV. closeProcess saves on a background thread and then
 * reports reultData to mChangeListener.
 */
package com.fenralia.app.xnav

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.cebian.NavigateTagBean
import com.fenralia.app.xnav.room.NavChannel
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.doAsync

/**
 * A null catalog leaves everything unchanged. An empty store is seeded from the catalog.
 * Otherwise, stored channels are updated in place, new ids are appended and dropped ids are
 * removed.
 */
fun EditColumnViewX.initData(mCatalogItems: List<CatalogItem>?) {
    if (mCatalogItems == null) return
    this.mCatalogItems = mCatalogItems
    val channelList = dao.channelList
    //判断数据库数据
    if (channelList.isEmpty()) {
        channelList.clear()
        mCatalogItems.forEach {
            if (it.tag_name.isNullOrEmpty()) {
                it.tag_name = ""//tag_name 不能为 null
            }
            channelList.add(
                NavChannel(
                    it.id,
                    it.name,
                    it.tag_name,
                    it.snavigate_type,
                    buildShow(it)
                )
            )
        }
    } else {//更新数据库内数据
        // A matched channel takes the catalog's name, tag and type. Its stored show flag is kept
        // unless snavigate_type is 1, which forces it to 1. Unmatched items get their flag from
        // buildShow.
        mCatalogItems.forEach {
            var add = false
            channelList.forEach { channel ->//先更新接口新增字段
                if (it.id == channel.id) {
                    channel.name = it.name
                    if (it.tag_name.isNullOrEmpty()) {
                        it.tag_name = ""//tag_name 不能为 null
                    }
                    channel.tag_name = it.tag_name
                    channel.snavigate_type = it.snavigate_type
                    if (it.snavigate_type == 1) channel.show = 1
                    add = true
                }
            }

            //新增栏目
            if (!add) {
                channelList.add(
                    NavChannel(
                        it.id,
                        it.name,
                        it.tag_name ?: "",//tag_name 不能为 null
                        it.snavigate_type,
                        buildShow(it),
                    )
                )
            }
        }
        //删除数据库中多余的数据
        channelList.removeAll {
            // This deletes stored channels whose id is absent from the catalog. For example,
            // stored ids 1, 2, 3 against catalog ids 1, 3 leave 1 and 3.
            val any = mCatalogItems.any { item -> it.id == item.id }
            !any
        }
    }

    // The lists are appended to, not cleared, before this split.
    channelList.forEach {
        if (it.show == 1) userChannelList.add(it)
        else otherChannelList.add(it)
    }
}

fun EditColumnViewX.setAdapters() {
    userAdapter = DragAdapterX(mContext, userChannelList)
    //DragAdapter handle drag event
    userAdapter.setOnExchangeListner { isChange ->
        MMKV.defaultMMKV().putBoolean("IS_EDITING", isChange)
    }
    userAdapter.setOnDeleteListener(this)

    //读取保存的频道分类
    val channelList = MMKV.defaultMMKV().getString("CHANNEL_LIST", "")
    if (!TextUtils.isEmpty(channelList)) {
        val pArry = JSON.parseArray<NavigateTagBean.DataBean.MetaBean?>(
            channelList,
            NavigateTagBean.DataBean.MetaBean::class.java
        )
        categoryList.addAll(pArry)
    }
    // Each category name gets an empty list. Other channels whose tag_name matches no category
    // land in no group.
    for (data in categoryList) {
        channelMap[data.name] = ArrayList<NavChannel>()
    }
    otherChannelList.forEach {
        channelMap[it.tag_name]?.let { list -> list.add(it) }
    }
    userGridView.onItemClickListener = this
    // Each category becomes one ChannelView, keyed by name in mChannelViewMap and added with a
    // dimen10 top margin.
    for (data in categoryList) {
        val mChannelView = ChannelView(mContext).apply {
                setChannelName(data.name)//设置"频道组"名称
                setGridData(this@setAdapters.mContext, channelMap[data.name] as ArrayList<NavChannel?>)//设置表格信息
                setUserAdapter(userAdapter)
                setUserGridView(userGridView)
                setEditColumnView(this@setAdapters)
            }
        mChannelViewMap[data.name] = mChannelView
        val linearParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        linearParams.topMargin =
            context.resources.getDimensionPixelSize(R.dimen.dimen10) //设置间距
        mRootParentView.addView(mChannelView, linearParams)
    }
}

fun EditColumnViewX.saveChannel() {
    // The store is cleared and rewritten. User channels are marked show=1 and written first, then
    // every grouped channel.
    dao.deleteAllChannel()//清空数据库
    val list = ArrayList<NavChannel>()
    userAdapter.channelList.forEach {
        it.show = 1
    }

    list.addAll(userAdapter.channelList)
    channelMap.forEach {
        list.addAll(it.value)
    }
    dao.insertChannel(*list.toTypedArray())
}

fun EditColumnViewX.closeProcess() {
    // The save runs off the calling thread, and post carries the listener call back.
    doAsync {
        saveChannel()
        val reultData = this@closeProcess.reultData//获得结果数据
        post { mChangeListener.onChange(reultData) }
    }
}

private fun EditColumnViewX.buildShow(catalog: CatalogItem): Int {
    // The parent navigation id, and types 1 and 2, are shown. For example, type 3 with a different
    // id gives 0.
    return if (catalog.id == parentNid) 1//父级导航
    else if (catalog.snavigate_type == 1 || catalog.snavigate_type == 2) 1
    else 0
}
