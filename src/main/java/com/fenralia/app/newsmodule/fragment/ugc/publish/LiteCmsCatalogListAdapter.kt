/*
 * RecyclerView adapter over its own copy of the catalogs. setData refills that copy and redraws
 * every row, and each bound row forwards its tap to the listener.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog

/**
 * The topic list of the publish page. Row 0 is the "no topic" entry and shows its name as is;
 * the others show "#name". A tap hands the row's position and catalog to the listener.
 */
class LiteCmsCatalogListAdapter(
    private val context: Context,
    private val listener: ICatalogListener
) : RecyclerView.Adapter<LiteCmsCatalogListAdapter.CatalogHolder>() {

    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list do not
     * reach the rows.
     */
    private val catalogs = ArrayList<CmsCatalog>()

    fun setData(list: List<CmsCatalog>) {
        catalogs.clear()
        catalogs.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Inflating with the parent but attach set to false gives the row the parent's layout params,
     * while RecyclerView does the attaching.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogHolder =
        CatalogHolder(
            LayoutInflater.from(context).inflate(R.layout.liteav_publish_topic_item, parent, false)
        )

    /**
     * The label depends only on the position: catalogs [None, Sports] give rows reading None and
     * #Sports. The click handler captures this bind's position and catalog, which is what
     * onCatalog receives.
     */
    override fun onBindViewHolder(holder: CatalogHolder, position: Int) {
        val catalog = catalogs[position]
        holder.name.text = if (position == 0) catalog.name else "#" + catalog.name
        holder.itemView.setOnClickListener { listener.onCatalog(position, catalog) }
    }

    /**
     * An empty list gives no rows at all, so not even the no-topic row appears.
     */
    override fun getItemCount(): Int = catalogs.size

    class CatalogHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.publishTopicName)
    }
}
