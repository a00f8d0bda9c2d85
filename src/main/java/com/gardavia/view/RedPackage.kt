/*
 * Keeps no state. openResult builds a new result view from hebei_red_result on each call and
 * attaches it to the given parent. onRobListener is the callback through which a host receives the
 * amount won.
 */
package com.gardavia.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenralia.app.newsmodule.R

/**
 * The red packet of a live screen. The host's listener is told when a grab ends; the result is then
 * shown over the host's content.
 */
class RedPackage {

    interface onRobListener {
        fun updateRobImage(money: Double)
    }

    /**
     * Shows the grab result inside [parent]: the amount won, or the "missed" text for 0. A result
     * already shown there is replaced; a tap on the result closes it.
     */
    fun openResult(activity: Activity, parent: ViewGroup, money: Double) {
        // Only a view with id redResult is removed, so the layout's root must carry that id for a
        // new result to replace the old one.
        parent.findViewById<View>(R.id.redResult)?.let { parent.removeView(it) }
        val result = LayoutInflater.from(activity).inflate(R.layout.hebei_red_result, parent, false)
        result.findViewById<TextView>(R.id.tvRedMoney).text =
            if (money == 0.0) activity.getString(R.string.hebei_red_missed)
            else activity.getString(R.string.hebei_red_money, money)
        result.setOnClickListener { parent.removeView(result) }
        parent.addView(result)
    }
}
