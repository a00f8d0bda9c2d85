/*
 * Lists the signed-in user's short videos: onCreate reads its extras, starts the request on a
 * background thread with load, and fills the list on the main thread through then. Each JSON entry
 * under "data" becomes one text row, and the loading view is hidden when the answer arrives.
 */
package com.fenralia.app.appfactory.activity.smallvideo

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.fragment.app.FragmentActivity

import com.fenralia.app.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.then
import com.fenralia.app.user.model.UserInfo

import java.io.IOException

/**
 * The signed-in user's published short videos, one row each (title and duration), as the server
 * lists them for the user's id. Extras: "POSITION", the row to show first; "SHOW_LOADING",
 * whether a progress indicator shows until the list arrives.
 */
class MySmallVIdeo : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_small_video)
        val position = intent.getIntExtra("POSITION", 0)
        val loading = findViewById<View>(R.id.smallVideoLoading)
        loading.visibility =
            if (intent.getBooleanExtra("SHOW_LOADING", true)) View.VISIBLE else View.GONE
        val listView = findViewById<ListView>(R.id.smallVideoList)

        val userId = UserInfo.getUserInfo(this).userid
        load {
            // An IOException becomes a null body and so an empty list; other exceptions reach
            // then, which logs them instead of running the block below.
            try {
                DataInvokeUtil.getLanmeLorApi().getMyShortVideos(userId).execute().body()
            } catch (e: IOException) {
                null
            }
        }.then { body ->
            loading.visibility = View.GONE
            val rows = ArrayList<String>()
            val videos = body?.optJSONArray("data")
            for (i in 0 until (videos?.length() ?: 0)) {
                // Entries that are not JSON objects are skipped, and a missing title or duration
                // adds an empty string; {"title":"A","duration":"0:30"} gives "A  0:30".
                val video = videos!!.optJSONObject(i) ?: continue
                rows.add(video.optString("title") + "  " + video.optString("duration"))
            }
            listView.emptyView = findViewById(R.id.smallVideoEmpty)
            listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
            // Out-of-range positions are ignored: with 3 rows, POSITION 5 leaves the list at its
            // top.
            if (position in rows.indices) {
                listView.setSelection(position)
            }
        }
    }
}
