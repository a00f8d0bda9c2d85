/*
 * Runs two clocks off one Handler tick, posted each second on the main looper. The image clock
 * steps through the images by each one's showTime. The counter clock steps through the counter
 * parts, and their seconds add up to the total time on screen. Only the counter clock ends the
 * screen: nextPartIfDone finishes it after the last part. Skip, stopCounterTime and onDestroy all
 * remove the pending tick, so no callback runs after the count is stopped.
 */
package com.ralrevo.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fenralia.app.appfactory.utils.JPushDataInvoker

/**
 * The launcher: loads the config through SplashViewModel, shows the start images and then the
 * ads, each as a SplashFragment for its showTime, and counts down the seconds left. It finishes
 * when the count ends, on skip, or when the ad page returns; there is no main screen to go to.
 */
class SplashActivity : FragmentActivity(), SplashFragment.SendMsgByFragment {
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var counterView: TextView
    private lateinit var skipView: TextView

    private var images: List<SplashImageLoadData> = emptyList()
    private var imageIndex = 0
    private var imageSecondsLeft = 0

    private var counters: List<SplashCountTypeData> = emptyList()
    private var counterIndex = 0
    private var secondsLeft = 0

    private val tick = Runnable { onSecond() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        counterView = findViewById(R.id.splash_counter)
        skipView = findViewById(R.id.splash_skip)
        skipView.setOnClickListener {
            stopCounterTime()
            finish()
        }

        val viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        // The image list is posted before the counter list, so the first image is up when the
        // count starts.
        viewModel.getSplashLiveData()?.observe(this, Observer { list ->
            images = ArrayList(list)
            // With an empty list nothing is shown, and onSecond never changes the image.
            if (images.isNotEmpty()) showImage(0)
        })
        viewModel.getSplashCounterLiveData()?.observe(this, Observer { list ->
            counters = ArrayList(list)
            // Each new counter list restarts the count from its first part.
            startCounter()
        })
        viewModel.initConfigData()
        viewModel.getBaseJsString()
        JPushDataInvoker.initDataInvoker(this)
    }

    private fun showImage(index: Int) {
        imageIndex = index
        val item = images[index]
        // A showTime of 0 counts as one second, so such an image is still shown for one tick.
        imageSecondsLeft = if (item.showTime != 0) item.showTime else 1
        // commitAllowingStateLoss lets a tick swap the image even after the state has been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.splash_container, SplashFragment.getInstance(item))
                .commitAllowingStateLoss()
    }

    private fun startCounter() {
        handler.removeCallbacks(tick)
        counterIndex = 0
        // An empty list gives 0, so nextPartIfDone finishes the activity at once.
        secondsLeft = counters.firstOrNull()?.showTime ?: 0
        if (nextPartIfDone()) {
            showCounter()
            handler.postDelayed(tick, 1000)
        }
    }

    private fun onSecond() {
        // For example, parts of 3 and 2 seconds display 3, 2, 1, 2, 1 and finish on the fifth
        // tick.
        secondsLeft--
        imageSecondsLeft--
        if (imageSecondsLeft <= 0 && imageIndex + 1 < images.size) showImage(imageIndex + 1)
        if (nextPartIfDone()) {
            showCounter()
            handler.postDelayed(tick, 1000)
        }
    }

    /**
     * Moves on past the parts whose seconds are used up. Finishes and returns false when none is
     * left.
     */
    private fun nextPartIfDone(): Boolean {
        // A loop rather than an if, so that several parts with showTime 0 or less are skipped in
        // one pass.
        while (secondsLeft <= 0) {
            counterIndex++
            if (counterIndex >= counters.size) {
                finish()
                return false
            }
            secondsLeft = counters[counterIndex].showTime
        }
        return true
    }

    private fun showCounter() {
        counterView.text = secondsLeft.toString()
        // Skip is offered only for parts whose isSkip flag is set.
        skipView.visibility = if (counters[counterIndex].isSkip) View.VISIBLE else View.GONE
    }

    override fun stopCounterTime() {
        // Only the pending tick is removed, and the activity stays open.
        handler.removeCallbacks(tick)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The ad page has returned.
        if (requestCode == 10086) finish()
    }

    override fun onDestroy() {
        // Removing the tick keeps a queued Runnable from running against the destroyed activity.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }
}
