/*
 * Plays a muted, looping video from a URL inside a caller-supplied FrameLayout, drawing an
 * IjkMediaPlayer onto a SurfaceView centred in an inflated RelativeLayout. The constructor builds
 * that layout, adds the surface and registers a call-state listener that pauses playback during a
 * ringing or active call and restarts it a second after the line goes idle. setData replaces the
 * player for each new URL. Only when preparation completes is the root layout moved into the
 * container and the loading view hidden. The size listener scales the surface to the container's
 * measured size, and release stops the call listening and frees the player.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.fenralia.app.newsmodule.R

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class SimpleVideoUtil(val context: Context) {
    private var url: String? = null
    internal var mediaPlayer: IjkMediaPlayer? = null
    private lateinit var surfaceView: SurfaceView
    private var container: FrameLayout? = null
    /**
     * Width-to-height ratio compared against the video's own ratio to pick the axis that fills the
     * container.
     */
    private var containerRatio = 0.56f
    private var mLoadingView: View? = null
    internal lateinit var rootView: RelativeLayout
    private var mPhoneStateListener: PhoneStateListener? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.simple_video_layout222, null, false) as RelativeLayout
        val manager = this.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        mPhoneStateListener  = object : PhoneStateListener() {
            /**
             * state 当前状态
             * phoneNumber，来电电话号码
             */
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                super.onCallStateChanged(state, phoneNumber)
                when (state) {
                    TelephonyManager.CALL_STATE_IDLE // 无任何状态
                    -> {
                        try {
                            // 通话续放
                            Log.e("OPIO", "挂电话")
                            if (mediaPlayer != null) {
                                mediaPlayer!!.setVolume(0f, 0f)
                            }
                            // The start runs a second later on the UI thread and checks the field
                            // again, so it acts on whichever player is current then, or on none if
                            // release has cleared it.
                            rootView.postDelayed(object :Runnable{
                                override fun run() {
                                    if (mediaPlayer != null) {
                                        mediaPlayer!!.start()
                                    }
                                }

                            },1000)

                        } catch (e: Exception) {

                        }
                    }
                    TelephonyManager.CALL_STATE_OFFHOOK // 通话中， 通话暂停
                    , TelephonyManager.CALL_STATE_RINGING ->  // 有电话打过来， 通话暂停
                        if (mediaPlayer != null) {
                            mediaPlayer!!.pause()
                        }
                    else -> {
                    }
                }
            }
        }
        // The telephony service keeps this listener, and through it this object, until release
        // unregisters it.
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        surfaceView = SurfaceView(this.context)
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(surfaceView, params)
        // Keeps the display awake while this surface is showing.
        surfaceView.getHolder().setKeepScreenOn(true);
        // MyCall hands the holder to the player again whenever the surface is recreated.
        surfaceView.getHolder().addCallback(MyCall())
    }

    fun setData(container: FrameLayout, url: String?, loadingView: View? = null) {
        if (url != null) {
            // Rebinding the same URL leaves playback running; the container and loading view
            // passed in this call are then ignored.
            if (url == this.url) {
                return
            }
            this.url = url
            // Any failure while stopping the old player is only logged, and the finally block
            // still drops the reference.
            try {
                mediaPlayer?.stop()
                mediaPlayer?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                mediaPlayer = null
            }

            mediaPlayer = IjkMediaPlayer()
            // Empties the previous container, removing the root layout and anything else it held.
            this.container?.removeAllViews()

            this.container = container
            mediaPlayer?.setOnVideoSizeChangedListener(object : IMediaPlayer.OnVideoSizeChangedListener {
                override fun onVideoSizeChanged(ijkMediaPlayer: IMediaPlayer, i: Int, i1: Int, i2: Int, i3: Int) {
                    this@SimpleVideoUtil.container?.let {
                        // The video is fitted whole inside the container. For 1920x1080 the ratio
                        // is about 1.78, above 0.56, so in a container 1080 wide the height
                        // becomes 1080 / 1.78 = 607. For 540x1280 the ratio is about 0.42, so in a
                        // container 1920 tall the width becomes 810.
                        val videoRatio = i * 1.0f / i1
                        if (videoRatio > containerRatio) {
                            // The constructor set these params when it added the surface, so they
                            // are RelativeLayout params here.
                            if (surfaceView.layoutParams != null) {
                                val params = surfaceView.layoutParams as RelativeLayout.LayoutParams
                                params.width = it.measuredWidth
                                params.height = (it.measuredWidth / videoRatio).toInt()
                                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                                surfaceView.layoutParams = params
                            }
                        } else {
                            if (surfaceView.layoutParams != null) {
                                val params = surfaceView.layoutParams as RelativeLayout.LayoutParams
                                params.width = (it.measuredHeight * videoRatio).toInt()
                                params.height = it.measuredHeight
                                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                                surfaceView.layoutParams = params
                            }
                        }
                    }
                }
            })
            mediaPlayer?.setOnPreparedListener(object : IMediaPlayer.OnPreparedListener {
                override fun onPrepared(ijkMediaPlayer: IMediaPlayer) {
                    ijkMediaPlayer.start()
                    // A view may have only one parent, so the root layout is detached before being
                    // added to the new container.
                    if (rootView.getParent() != null) {
                        (rootView.getParent() as ViewGroup).removeView(rootView)
                    }
                    this@SimpleVideoUtil.container?.addView(rootView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT))
                    loadingView?.visibility = View.GONE
                }

            });

            mediaPlayer?.setLooping(true)
            mediaPlayer?.setVolume(0f, 0f)
            // If the surface does not exist yet, surfaceCreated in MyCall sets the display again
            // once it does.
            mediaPlayer?.setDisplay(surfaceView.getHolder())
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepareAsync()
            // Hides the previous call's loading view before showing the one for this URL.
            mLoadingView?.visibility = View.GONE
            mLoadingView = loadingView
            if (loadingView != null) {
                loadingView?.visibility = View.VISIBLE
            }
        } else {
            // A null URL clears the stored URL, so the next call with the same URL reloads it; the
            // current player keeps running.
            this.url = null
        }
    }

    /** Stops listening for calls and releases the player: call it when the screen that owns this goes away. */
    fun release() {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                .listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE)
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Only surfaceCreated acts, so the player is re-attached after the surface is recreated.
     */
    inner class MyCall : SurfaceHolder.Callback {
        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            mediaPlayer?.setDisplay(surfaceHolder)
        }

        override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i1: Int, i2: Int) {

        }

        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {

        }
    }
}
