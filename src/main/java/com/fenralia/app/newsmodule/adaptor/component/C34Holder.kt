/*
 * Holds the four views of one component row: a cover image, a title, a source label and a publish
 * date. Each is looked up once, when the holder is created.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.newsmodule.R

/**
 * 组件C34对应的viewholder
 */
class C34Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val guideImg: CornerBlurView = itemView.findViewById(R.id.guideImg)
    val titleTv: TextView = itemView.findViewById(R.id.newsTitile)
    val referTv: TextView = itemView.findViewById(R.id.newsReferNameLabel)
    val dateTv: TextView = itemView.findViewById(R.id.newsPubdate)
}
