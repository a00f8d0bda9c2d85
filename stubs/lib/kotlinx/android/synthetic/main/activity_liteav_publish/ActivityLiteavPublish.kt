// Stands in for the code the Kotlin Android Extensions plugin generates for layout
// activity_liteav_publish (the plugin no longer runs on current Kotlin).
package kotlinx.android.synthetic.main.activity_liteav_publish

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R

/**
 * Each property calls findViewById on every access, whereas the plugin's generated code caches the
 * views it finds for each activity.
 */
val Activity.logo: ImageView get() = findViewById(R.id.logo)
val Activity.titleBar: View get() = findViewById(R.id.titleBar)
val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
val Activity.hotSelected: TextView get() = findViewById(R.id.hotSelected)
val Activity.hotListLayout: View get() = findViewById(R.id.hotListLayout)
val Activity.back: View get() = findViewById(R.id.back)
val Activity.logoChose: View get() = findViewById(R.id.logoChose)
val Activity.locationLayout: View get() = findViewById(R.id.locationLayout)
val Activity.location: TextView get() = findViewById(R.id.location)
val Activity.locationIco: View get() = findViewById(R.id.locationIco)
val Activity.locationCancel: View get() = findViewById(R.id.locationCancel)
val Activity.publish: View get() = findViewById(R.id.publish)
val Activity.titleView: EditText get() = findViewById(R.id.titleView)
val Activity.saveVideo: View get() = findViewById(R.id.saveVideo)
