/*
 * Binds PageList records to rows that show the date, the content, a grid of 100dp thumbnails and
 * an optional VideoView. playingView is the single video the adapter owns. Binding a row with a
 * video stops the one before and starts the new one, and the attach listener in init stops it once
 * its row is detached. A thumbnail tap opens HeBeiGroupDetailActivity at that image, and a row tap
 * opens HeBeiLiveDetailActivity. The host drives playback through playResume, pausePlay and
 * ondestory.
 */
package com.gardavia.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenralia.app.newsmodule.R
import com.gardavia.HeBeiGroupDetailActivity
import com.gardavia.HeBeiLiveDetailActivity
import com.gardavia.bean.PageList
import com.utils.DisplayUtil

/**
 * The rows of the HeBei live list: date, content, images and, when the record has one, its video.
 * One video plays at a time; it stops when its row leaves the list.
 */
class HeBeiLiveAdapter(private val activity: FragmentActivity, recyclerView: RecyclerView) :
    RecyclerView.Adapter<HeBeiLiveAdapter.Holder>() {

    val data: MutableList<PageList> = ArrayList()
    /**
     * The only VideoView started by this adapter, or null when none plays.
     */
    private var playingView: VideoView? = null

    init {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // Compared by identity, so only the detach of the playing row's own VideoView
                // stops playback.
                if (view.findViewById<VideoView>(R.id.liveVideo) === playingView) {
                    ondestory()
                }
            }
        })
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDate: TextView = view.findViewById(R.id.tvLiveDate)
        val tvContent: TextView = view.findViewById(R.id.tvLiveContent)
        val glImages: GridLayout = view.findViewById(R.id.glLiveImages)
        val videoView: VideoView = view.findViewById(R.id.liveVideo)
    }

    fun setNewData(list: List<PageList>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: Collection<PageList>) {
        val start = data.size
        data.addAll(list)
        // The range starts at the old size; for example, 20 rows plus 10 new ones notifies
        // positions 20 to 29.
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.hebei_live_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.tvDate.text = item.publishdate
        holder.tvContent.text = item.content
        val imagepath = item.imagepath.orEmpty()
        // Blank parts are dropped, so "a.jpg,,b.jpg" gives two images and a null path gives none.
        val images = imagepath.split(",").filter { it.isNotBlank() }
        // Rows are recycled, so the previous record's thumbnails must be removed before new ones
        // are added.
        holder.glImages.removeAllViews()
        holder.glImages.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        val size = DisplayUtil.dip2px(activity, 100f)
        val gap = DisplayUtil.dip2px(activity, 4f)
        images.forEachIndexed { index, url ->
            val image = ImageView(activity)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.layoutParams = GridLayout.LayoutParams().apply {
                width = size
                height = size
                // Only right and top margins are set, which places the gap between columns and
                // above each row.
                setMargins(0, gap, gap, 0)
            }
            Glide.with(activity).load(url).into(image)
            image.setOnClickListener {
                activity.startActivity(
                    Intent(activity, HeBeiGroupDetailActivity::class.java)
                        .putExtra("data", images.joinToString(","))
                        .putExtra("CurrentPosition", index)
                )
            }
            holder.glImages.addView(image)
        }

        val video = item.videopath
        if (video.isNullOrEmpty()) {
            // This holder may be recycled from the playing row, so playback is stopped before the
            // view is hidden.
            if (holder.videoView === playingView) {
                ondestory()
            }
            holder.videoView.visibility = View.GONE
        } else {
            // Another row's video is stopped first. When two video rows are bound, only the one
            // bound last keeps playing.
            if (holder.videoView !== playingView) {
                ondestory()
            }
            holder.videoView.visibility = View.VISIBLE
            holder.videoView.setVideoPath(video)
            holder.videoView.start()
            // Recorded so that the detach listener and the host's calls reach this view.
            playingView = holder.videoView
        }

        holder.itemView.setOnClickListener {
            activity.startActivity(
                Intent(activity, HeBeiLiveDetailActivity::class.java)
                    .putExtra("content", item.content)
                    .putExtra("images", imagepath)
            )
        }
    }

    fun playResume() {
        playingView?.start()
    }

    fun pausePlay() {
        playingView?.pause()
    }

    /** Releases the playing video. */
    fun ondestory() {
        // After this, playResume and pausePlay do nothing until another video row is bound.
        playingView?.stopPlayback()
        playingView = null
    }
}
