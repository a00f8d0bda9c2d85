/*
 * Binds a countdown row. It shows the days, hours, minutes and seconds left until the item's
 * end_time, and sets the description's text, color and alignment. setViewHolderData starts a
 * CountDownTimer that updates the four time views once a second. destroy, from IEvent, stops that
 * timer.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R

import java.text.SimpleDateFormat
import java.util.Locale

class Component144Holder(itemView: View) : RecyclerView.ViewHolder(itemView),IEvent {

    var tvDay : TextView? = itemView.findViewById(R.id.day)
    var tvHour : TextView? = itemView.findViewById(R.id.hour)
    var tvMinute : TextView? = itemView.findViewById(R.id.minute)
    var tvSecond : TextView? = itemView.findViewById(R.id.second)
    private var timer: CountDownTimer? = null
    var description : TextView? = itemView.findViewById(R.id.description)

    fun setViewHolderData(componentItem: ComponentItem) {
        val time = System.currentTimeMillis()
        // end_time is scaled by 1000 and compared with epoch milliseconds. Once that moment has
        // passed, the method returns before changing any view, and no timer is started.
        if (time >= componentItem.other_field.end_time * 1000){
            return
        }
        countDownTimer((componentItem.other_field.end_time*1000).toLong())

        componentItem?.other_field?.describe?.let {
            description?.text = it
        }
        componentItem?.other_field?.describe_color?.let { color ->
            description?.setTextColor(Color.parseColor(color))
        }
        // A value of "1" aligns the description to the start; any other value centers it.
        componentItem?.other_field?.describe_position?.let { position ->
            description?.gravity = if (position == "1")Gravity.START else Gravity.CENTER
        }
    }

    private fun countDownTimer(end: Long) {
        // Ticks once per second until end; a rebind stops the previous countdown first.
        timer?.cancel()
        timer = object : CountDownTimer(end - System.currentTimeMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 获取当前时间
                val currentTime = System.currentTimeMillis()

                // 格式化目标时间字符串为Date对象
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                // Both instants are written out at second precision and parsed back, so the
                // difference is whole seconds. The remaining time comes from the clock, not from
                // millisUntilFinished.
                val targetTimeStr = dateFormat.format(end)
                val currentDateTime = dateFormat.format(currentTime)
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
                val d1 = sdf.parse(targetTimeStr)
                val d2 = sdf.parse(currentDateTime)

                // 差值，单位：毫秒
                val diff = d1!!.time-d2!!.time
                // Example: a diff of 90061000 ms gives 1 day, then 25−24 = 1 hour, 1501−1440−60 =
                // 1 minute and 90061−86400−3600−60 = 1 second. These display as "1", "01", "01"
                // and "01".
                val days = (diff/(1000 * 60 * 60 * 24))
                val hours = (diff/(1000 * 60 * 60) - days * 24)
                val minutes = (diff/(1000 * 60) - days * 24 * 60 - hours * 60)
                val seconds = (diff/1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60)
                // 更新文本视图的内容
                tvDay?.text = "" + days
                tvHour?.text = ""+  if (hours < 10) "0$hours" else  hours
                tvMinute?.text = ""+ if (minutes < 10) "0$minutes" else minutes
                tvSecond?.text = ""+ if (seconds < 10) "0$seconds" else seconds
            }

            override fun onFinish() {

            }
        }
        timer?.start()
    }

    override fun destroy() {
        timer?.cancel()
    }
}
