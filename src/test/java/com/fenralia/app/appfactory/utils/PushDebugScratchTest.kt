package com.fenralia.app.appfactory.utils

import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushDebugScratchTest {
    @Test
    fun trace() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply { name = FragmentActivity::class.java.name; packageName = app.packageName })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PermissionUtil.invokeLocationPermission(activity, object : IPermissionsAgree {
            override fun onAgree() { println("DBG onAgree") }
            override fun onRefuse() { println("DBG onRefuse") }
            override fun hasPermissions() { println("DBG has") }
        })
        val r = shadowOf(activity).lastRequestedPermission
        println("DBG req=" + r?.requestCode + " " + r?.requestedPermissions?.toList())
        println("DBG frags=" + activity.supportFragmentManager.fragments)
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { -1 })
        shadowOf(Looper.getMainLooper()).idle()
        println("DBG frags after=" + activity.supportFragmentManager.fragments)
    }
}
