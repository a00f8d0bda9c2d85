/*
 * Handles the result of grabbing a live red packet in HeBeiXMLDetailActivity. It reports the
 * result, with "true" only for a nonzero amount, swaps the icon to the opened image and makes the
 * red packet area show the result when tapped.
 */
package com.gardavia

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.eventTrack.ReportManager
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.view.RedPackage
import com.fenralia.app.newsmodule.R

class RedPackRobListener(private val activity: HeBeiXMLDetailActivity, private val msg: MSG_RedPackage) :
    RedPackage.onRobListener {

    /**
     * Amount from the last updateRobImage call; the click handler reads it at tap time, not when
     * the handler was set.
     */
    var updateMoney = 0.0

    override fun updateRobImage(money: Double) {
        updateMoney = money
        ReportManager.getInstance().get_red_pocket_on_live_show(
            activity.articleItem?.getId().toString(),
            activity.articleItem?.getTitle(), msg.getRedpack_type().toString(),
            (if (money == 0.0) "false" else "true"), activity.articleItem?.author, activity.articleItem?.Author
        )
        activity.findViewById<ImageView>(R.id.iv_red)?.setImageResource(R.drawable.hebei_red_opened)
        activity.findViewById<LinearLayout>(R.id.llRedPackage)?.setOnClickListener {
            activity.redPackage.openResult(activity, activity.findViewById<FrameLayout>(R.id.headerLayout), updateMoney)
        }
    }
}
