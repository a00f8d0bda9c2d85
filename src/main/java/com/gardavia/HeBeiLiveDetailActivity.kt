/*
 * Report detail screen: the "content" extra fills tvSummary, and the comma-separated "images"
 * extra is listed vertically by HeBeiLiveItemDetailAdapter. It has a white status bar and a white
 * title bar.
 */
package com.gardavia

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gardavia.adapter.HeBeiLiveItemDetailAdapter
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R

class HeBeiLiveDetailActivity:BaseBackActivity() {

    override fun getLayoutResID(): Int {
        return R.layout.hebei_layout_livedetail
    }

    override fun getStatusBarColor(): Int {
       return Color.WHITE
    }

    /**
     * Besides returning the colour string for the base class, this paints mTitileBar white.
     */
    override fun getContent_show_top_color(): String {
        //设置标题栏的背景颜色
        mTitileBar.setBackgroundColor(resources.getColor(R.color.white))
        return "#333333"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("报道详情")
        initData()
    }

    private fun initData() {
        val content = intent.getStringExtra("content")
        val images = intent.getStringExtra("images") ?:""

        val tvSummary = findViewById<TextView>(R.id.tvSummary)
        tvSummary.text = content

        val rvImages = findViewById<RecyclerView>(R.id.rvImages)
        rvImages.layoutManager = LinearLayoutManager(this)
        val adapter = HeBeiLiveItemDetailAdapter(R.layout.hebei_livedetail_item)
        rvImages.adapter = adapter
        // This guard keeps an empty extra from becoming one blank row, because splitting "" yields
        // [""].
        if (images.isNotEmpty()){
            adapter.setNewData(images.split(","))
        }
    }
}
