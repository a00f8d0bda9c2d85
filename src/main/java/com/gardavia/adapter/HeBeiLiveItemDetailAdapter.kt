/*
 * Keeps its own copy of the image URLs and binds each one to a row. setNewData replaces the whole
 * list and redraws every row.
 */
package com.gardavia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenralia.app.newsmodule.R

/** One image row per URL of a live report; [layoutResId] is the row layout, holding ivDetailImage. */
class HeBeiLiveItemDetailAdapter(private val layoutResId: Int) :
    RecyclerView.Adapter<HeBeiLiveItemDetailAdapter.Holder>() {

    private val data: MutableList<String> = ArrayList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        // The layout must contain ivDetailImage; otherwise findViewById returns null and assigning
        // it to this non-null property throws.
        val image: ImageView = view.findViewById(R.id.ivDetailImage)
    }

    fun setNewData(list: List<String>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Glide is tied to the image view, so a recycled view cancels its earlier request before
        // loading the new URL.
        Glide.with(holder.image).load(data[position]).into(holder.image)
    }
}
