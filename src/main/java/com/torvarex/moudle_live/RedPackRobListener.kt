/*
 * A RedPackage calls this listener with the amount it grabbed. The listener keeps the amount and
 * reports the grab with the article's id, title and authors, the red-packet type and whether
 * anything was won. It then shows the opened red-packet image and lets a tap on the red-packet
 * area open the result panel.
 */
package com.torvarex.moudle_live

import android.widget.ImageView
import android.widget.LinearLayout

import com.eventTrack.ReportManager
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.view.RedPackage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class RedPackRobListener(private val activity:LivePlayActivity, private val msg: MSG_RedPackage) : RedPackage.onRobListener {
    // 抢到的金额，点击红包时用于展示结果
    var updateMoney: Double = 0.0

    override fun updateRobImage(money: Double) {
        updateMoney = money

        ReportManager.getInstance().get_red_pocket_on_live_show(activity.articleItem?.id
                .toString(), activity.articleItem?.title, msg.redpack_type.toString(), (if (money == 0.0) "false" else "true"), activity.articleItem?.author, activity.articleItem?.Author)

        val imageView = activity.findViewById<ImageView>(R.id.iv_red)
        imageView?.setImageResource(com.fenralia.app.newsmodule.R.drawable.hebei_red_opened)
        val redPackageLayout = activity.findViewById<LinearLayout>(R.id.llRedPackage)
        // Each call replaces the previous listener, and the tap reads updateMoney at click time,
        // so the panel shows the latest amount.
        redPackageLayout?.setOnClickListener { view ->
            AutoTrackerAgent.onViewClick(view)
            val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            activity.redPackage.openResult(activity, refreshLayout, updateMoney)
        }
    }
}
