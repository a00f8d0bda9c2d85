/*
 * Hosts XLanmeLorFragment2 as the whole content view and passes an empty catalog id when the extra
 * is absent. shareData stays empty until the fragment fills it.
 */
package com.lanmelor.details

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.model.news.ArticleItem
import com.lanmelor.fragment.XLanmeLorFragment2

/**
 * Shows the article list of the catalog named by the "catalog_id" extra. The list fragment hands
 * it a copy of the loaded articles in shareData, the items a share offers.
 */
class ArticleShareActivity : FragmentActivity() {
    var shareData: MutableList<ArticleItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the restored fragment is reused, while shareData starts empty again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, XLanmeLorFragment2.newInstance(intent.getStringExtra("catalog_id") ?: ""))
                .commit()
        }
    }
}
