/*
 * Reads the article from the intent, sets the screen title from it and, on a fresh start, adds
 * HeBeiLiveFragment to liveContainer. The article id and the sort order go to the fragment as
 * arguments.
 */
package com.gardavia

import android.os.Bundle
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.gardavia.view.RedPackage

/**
 * The HeBei article detail: the live list of the article (extra "data", an ArticleItem; extra
 * "order", "desc" by default) under a header that carries the red packet.
 */
class HeBeiXMLDetailActivity : BaseBackActivity() {

    var articleItem: ArticleItem? = null
    val redPackage = RedPackage()

    override fun getLayoutResID(): Int {
        return R.layout.hebei_xml_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the field is already set if the base class's setup uses
        // it.
        articleItem = intent.getParcelableExtra("data")
        super.onCreate(savedInstanceState)
        title = articleItem?.title ?: ""
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = HeBeiLiveFragment()
            fragment.arguments = Bundle().apply {
                // No aid is put when the data extra is missing.
                articleItem?.let { putLong("aid", it.id) }
                putString("order", intent.getStringExtra("order") ?: "desc")
            }
            supportFragmentManager.beginTransaction().add(R.id.liveContainer, fragment).commit()
        }
    }
}
