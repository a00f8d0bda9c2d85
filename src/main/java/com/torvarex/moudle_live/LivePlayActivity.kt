/*
 * Reads the ArticleItem from the launching Intent before inflating the layout. articleItem stays
 * null when no "data" extra was sent, so code that reads it must allow for null.
 */
package com.torvarex.moudle_live

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.model.news.ArticleItem
import com.gardavia.view.RedPackage

/** The live play screen (extra "data", an ArticleItem): its content area and its red packet. */
class LivePlayActivity : FragmentActivity() {

    var articleItem: ArticleItem? = null
    val redPackage = RedPackage()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleItem = intent.getParcelableExtra("data")
        setContentView(R.layout.hebei_live_play)
    }
}
