/*
 * Shows a splash image described by a SplashImageLoadData taken from the arguments bundle that
 * getInstance fills, and loads it with Glide at high priority. Type 1 adds a drawable placeholder.
 * Type 2 is an advert that also gets looping audio and a click handler. A click first tells the
 * host to stop its counter through SendMsgByFragment, then either passes the jump URL to
 * SDKNewsItemJump or starts StartAdInfoActivity for a result. Audio plays on resume and pauses on
 * pause only for type 2, and onDestroy stops the player and drops both references.
 */
package com.ralrevo.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.appfactory.StartAdInfoActivity
import com.fenralia.app.cloud.ijkplayersdk.music.MusicPlayer
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.SDKNewsItemJump
import com.fenralia.app.newsmodule.service.AudioItem
import com.fenralia.appcloud.project.gxapp.model.utils.GlideUtils

import kotlinx.android.synthetic.main.fragment_splash.*

class SplashFragment : Fragment() {
    // Created only by initAdvertAudio, so it stays null unless the data type is 2.
    private var player: MusicPlayer? = null
    // Set in onAttach from the host context, so the host must implement this interface or
    // attaching throws ClassCastException.
    private var sendMsg: SendMsgByFragment? = null
    private var data: SplashImageLoadData? = null

    interface SendMsgByFragment {
        fun stopCounterTime()
    }

    override fun onAttach(context: Context) {//接口的初始化
        super.onAttach(context)
        sendMsg = try {
            context as SendMsgByFragment
        } catch (e1: ClassCastException) {
            throw ClassCastException()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the value stored under the same "data" key that getInstance writes. It is null
        // when the fragment was built without it, and then Glide gets a null url and no click
        // handler or audio is set up.
        data = arguments?.getParcelable<SplashImageLoadData>("data")
        val options = RequestOptions().priority(Priority.HIGH)
        if (data != null && data!!.type == 1) {//默认图
            options.placeholder(R.drawable.sbapp_homeimg)
        }
        GlideUtils.load(fb_splash_img.context, fb_splash_img, data?.url, options)
        if (data?.type == 2) {
            initAdvertAudio(data?.audioUrl)
            fb_splash_img.setOnClickListener {
                sendMsg?.stopCounterTime()
                // Jump URLs that SDKNewsItemJump recognises skip the in-app ad page.
                if (SDKNewsItemJump.isMoreFunSDK(data?.jumpUrl)) {//MORE精度应用广告页
                    SDKNewsItemJump.jumpMoFunSDK(activity, data?.jumpUrl)
                } else {
                    val item = ArticleItem()
                    item.type = 100861
                    item.content = "95599"
                    item.isLinkNews = false
                    item.title = resources.getString(R.string.adtitile)
                    item.url = data?.jumpUrl
                    val catalog = CatalogItem()
                    catalog.catname = resources.getString(R.string.adtitile)
                    val intent = Intent(activity as Context, StartAdInfoActivity::class.java)
                    intent.putExtra("data", item)
                    intent.putExtra("catalog", catalog)
                    intent.putExtra("url", data?.jumpUrl)
                    intent.putExtra("tag", 2)
                    intent.putExtra("title", resources.getString(R.string.adtitile))
                    intent.putExtra("share", true)
                    intent.putExtra("newsType", 100861.toString())
                    // The result goes to the host activity, not to this fragment, because
                    // startActivityForResult is called on activity.
                    activity?.startActivityForResult(intent, 10086)
                }
            }
        }
    }

    /**
     * 初始化广告音频播放流
     */
    private fun initAdvertAudio(advertAudio: String?) {
        val item =
            AudioItem()
        player = MusicPlayer(activity)
        // Loop mode keeps the single queued ad track repeating for as long as the splash is shown.
        player?.setPlayCode(MusicPlayer.PlayCode.LOOP_PLAY)
        item.url = advertAudio
        player?.addMediaObjs(item)
    }

    override fun onResume() {
        super.onResume()
        // For type 2 the player is already set here, because onViewCreated runs before onResume.
        if (data != null && data!!.type == 2) player?.play()
    }

    override fun onPause() {
        super.onPause()
        if (data != null && data!!.type == 2) {
            // The == true comparison also skips the call when player is null.
            if (player?.isPlaying == true) {
                player?.pause()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and clears the field so the player is not held after the fragment is
        // destroyed.
        player?.run {
            stop()
            player = null
        }
        sendMsg?.run {
            sendMsg = null
        }
    }

    companion object {
        /**
         * Passing data through the arguments bundle rather than a constructor keeps it available
         * when the system recreates the fragment.
         */
        fun getInstance(data: SplashImageLoadData): SplashFragment {
            val splashFragment = SplashFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", data)
            splashFragment.arguments = bundle
            return splashFragment
        }
    }
}
