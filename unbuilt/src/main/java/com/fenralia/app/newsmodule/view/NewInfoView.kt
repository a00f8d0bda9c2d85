/*
 * Fills a news item's info row: a type label, source, publish date, view count and a comment or
 * interaction count, each shown or hidden per article. The inflated layout is looked up once at
 * construction, and each bind through handleArticle sets visibility and text from the article's
 * type, its display switches and the holder it is bound for. The bind holds no state beyond the
 * child views.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldOnlyTitleTag
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.imgtxt.ImageTxtListViewDefaultStyleHolder
import com.fenralia.app.newsmodule.adaptor.video.vod.VirtualNewsDefaultStyleHolder

class NewInfoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val typeTV: TextView
    private val lineView: View
    private val sourceTV: TextView
    private val dateTV: TextView
    private val hitTv: TextView
    private val interactTV: TextView

    init {
        // The inflated layout is attached with width and height of -2, which is WRAP_CONTENT.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_news_info, this, false), -2, -2)
        typeTV = findViewById(R.id.typeTV)
        lineView = findViewById(R.id.lineView)
        sourceTV = findViewById(R.id.sourceTV)
        dateTV = findViewById(R.id.dateTV)
        hitTv = findViewById(R.id.hitTv)
        interactTV = findViewById(R.id.interactTV)
    }


    /**
     * The type label and its divider are driven by article.type and the holder. The four metadata
     * views are driven only by mShowSwitch. Last, maxEms is capped for three holder types.
     */
    fun handleArticle(article: ArticleItem, holder: BaseStyleViewHolder? = null) {
        Log.e("holder", holder.toString())
        when (article.type) {
            // Types 2, 5, 11 and 15 show their label only for a CMSFieldOnlyTitleTag holder. Types
            // 3 and 10 show it for any holder, including null.
            2 -> {
                if (holder is CMSFieldOnlyTitleTag) {
                    typeTV.visibility = VISIBLE
                    lineView.visibility = VISIBLE
                    typeTV.text = "图集"
                } else {
                    typeTV.visibility = GONE
                    lineView.visibility = GONE
                }
            }
            3 -> {
                typeTV.visibility = VISIBLE
                lineView.visibility = VISIBLE
                typeTV.text = "电视直播"
            }
            5 -> {
                if (holder is CMSFieldOnlyTitleTag) {
                    typeTV.visibility = VISIBLE
                    lineView.visibility = VISIBLE
                    typeTV.text = "视频"
                } else {
                    typeTV.visibility = GONE
                    lineView.visibility = GONE
                }
            }
            10 -> {
                typeTV.visibility = VISIBLE
                lineView.visibility = VISIBLE
                typeTV.text = "广播直播"
            }
            11 -> {
                if (holder is CMSFieldOnlyTitleTag) {
                    typeTV.visibility = VISIBLE
                    lineView.visibility = VISIBLE
                    typeTV.text = "音频"
                } else {
                    typeTV.visibility = GONE
                    lineView.visibility = GONE
                }
            }
            15 -> {
                if (holder is CMSFieldOnlyTitleTag) {
                    typeTV.visibility = VISIBLE
                    lineView.visibility = VISIBLE
                    typeTV.text = "直播"
                } else {
                    typeTV.visibility = GONE
                    lineView.visibility = GONE
                }
            }
            else -> {
                typeTV.visibility = GONE
                lineView.visibility = GONE
            }
        }
        // When mShowSwitch is null, none of the source, date, hit or interact views is touched, so
        // each keeps whatever the previous bind left on it.
        article.mShowSwitch?.let {
            if (it.allowShowSource) {
                sourceTV.visibility = VISIBLE
                if (TextUtils.isEmpty(article.referName)) {//来源，为空时显示应用名
                    // With no refer name, the source falls back to the application's label, read
                    // through the package's labelRes.
                    val packageManager: PackageManager = context.packageManager
                    val packageInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
                    val labelRes = packageInfo.applicationInfo.labelRes
                    sourceTV.text = resources.getString(labelRes)
                } else {
                    sourceTV.text = article.referName
                }
            } else {
                sourceTV.visibility = GONE
            }
            val formatStr = article.publishdate_format//时间
            // The date shows only when the switch allows it and the formatted string is neither
            // null nor blank.
            if (it.allowShowPublishDate && null != formatStr) {
                if (formatStr.isNotBlank()) {
                    dateTV.visibility = VISIBLE
                    dateTV.text = article.publishdate_format
                } else {
                    dateTV.visibility = GONE
                }
            } else {
                dateTV.visibility = GONE
            }
            // A count below 10000, such as 523, shows as "523 浏览", with a space before the word.
            if (it.allowShowHitCount && article.showreadingcountflag == 1) {
                hitTv.visibility = VISIBLE
                var countStr = article.hitCount.toString() + " 浏览"
                // From 10000 up, the count is cut, not rounded, to one decimal of 万: 12345 gives
                // "1.2万浏览" and 10999 gives "1万浏览". This branch has no space before 万.
                if (article.hitCount > 9999) {
                    val tenThousand = article.hitCount / 10000
                    val thousand = (article.hitCount - tenThousand * 10000) / 1000
                    val countStrSb = StringBuilder()
                    countStrSb.append(tenThousand)
                    if (thousand != 0L) countStrSb.append(".").append(thousand)
                    countStrSb.append("万浏览")
                    countStr = countStrSb.toString()
                }
                hitTv.text = countStr
            } else {
                hitTv.visibility = GONE
            }
            // The interaction count wins whenever it is allowed, whatever the comment settings
            // are. The comment count shows only when comments are allowed and isComment is "1"
            // while interaction is off.
            if ((it.allowShowComment && article.isComment == "1") || it.allowShowInteractionCount) {//评论显示
                if (!it.allowShowInteractionCount) {//互动没开,评论开
                    interactTV.visibility = VISIBLE
                    interactTV.text = article.commentCount.toString() + " 评"
                } else {
                    interactTV.visibility = VISIBLE
                    interactTV.text = article.interactionCount.toString() + " 互动"
                }
            } else {
                interactTV.visibility = GONE
            }
        }

        // This is the only place in this class that sets maxEms, so other holder types never reset
        // it.
        when (holder) {
            is GroupPhotoDefaultStyleHolder, is VirtualNewsDefaultStyleHolder, is ImageTxtListViewDefaultStyleHolder
            -> {
                sourceTV.maxEms = 8
            }
        }



    }





    /**
     * The result is scaled by the screen density, and 0.5 is added so that truncating to an int
     * rounds it. For example, 10 dp at density 3.0 gives 30.5f.
     */
    fun dp2px(context: Context, dpValue: Int): Float {
        //获取屏幕密度
        val scale = context.resources.displayMetrics.density
        //转换
        return dpValue * scale + 0.5f
    }

}
