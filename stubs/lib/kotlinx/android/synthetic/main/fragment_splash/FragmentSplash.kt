// Stands in for the code the Kotlin Android Extensions plugin generates for layout fragment_splash
// (the plugin no longer runs on current Kotlin).
package kotlinx.android.synthetic.main.fragment_splash

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ralrevo.app.R

/**
 * Throws when the fragment has no view, whereas the plugin's generated lookup returns null then.
 */
val Fragment.fb_splash_img: ImageView get() = view!!.findViewById(R.id.fb_splash_img)
