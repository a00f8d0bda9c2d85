/*
 * Checks that both RedPackRobListener classes, the one used by HeBeiXMLDetailActivity and the one
 * in LivePlayActivity's module, react alike when a type-2 red packet is grabbed. check() calls the
 * grab callback once for each amount and compares the last tracked event's parameters each time.
 * It then expects the opened drawable and, after a tap on the packet, a money text inside the
 * anchor view it was given.
 */
package com.gardavia

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.gardavia.socket.mod.MSG_RedPackage
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.torvarex.moudle_live.LivePlayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RedPackRobListenerTest {
    private val intent = Intent().putExtra("data", ArticleItem().apply {
        id = 7; title = "Live"; author = "ann"; Author = "ANN"
    })
    private val msg = MSG_RedPackage().apply { redpack_type = 2 }

    /** Two grabs, each reported; the packet shows opened; a tap shows the last amount in [anchor]. */
    private fun check(activity: Activity, grab: (Double) -> Unit, anchor: ViewGroup, moneys: List<Double>, shown: String) {
        for (money in moneys) {
            grab(money)
            // The parameters, in order: article id, title, packet type, whether the amount is
            // non-zero, author, then Author.
            assertEquals(listOf("7", "Live", "2", if (money == 0.0) "false" else "true", "ann", "ANN"),
                AutoTrackerAgent.getLastEventParams().values.toList())
        }
        val red = activity.findViewById<ImageView>(R.id.iv_red)
        assertEquals(R.drawable.hebei_red_opened, shadowOf(red.drawable).createdFromResId)
        activity.findViewById<View>(R.id.llRedPackage).performClick()
        assertEquals(shown, anchor.findViewById<TextView>(R.id.tvRedMoney).text.toString())
    }

    @Test
    fun hebeiDetailListener() {
        val activity = Robolectric.buildActivity(HeBeiXMLDetailActivity::class.java, intent).setup().get()
        // The amounts are 1.5 then 0.0; the last grab gets nothing, so the text is
        // hebei_red_missed.
        check(activity, RedPackRobListener(activity, msg)::updateRobImage, activity.findViewById(R.id.headerLayout),
            listOf(1.5, 0.0), activity.getString(R.string.hebei_red_missed))
    }

    @Test
    fun livePlayListener() {
        val activity = Robolectric.buildActivity(LivePlayActivity::class.java, intent).setup().get()
        // The amounts are 0.0 then 2.25; the last one is shown as "2.25 元".
        check(activity, com.torvarex.moudle_live.RedPackRobListener(activity, msg)::updateRobImage,
            activity.findViewById(R.id.mRefreshLayout), listOf(0.0, 2.25), "2.25 元")
    }
}
