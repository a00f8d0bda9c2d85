// Stands in for the maker's permission helper (com.okpermission), which is not served. granted or denied follows
// the real permission state: what is missing is requested through the activity's result registry (after the
// titles/messages as a rationale, when Android asks for one) and the answer decides.
package com.okpermission

import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

class PermissionLauncher {
    private lateinit var activity: FragmentActivity
    private var onDenied: () -> Unit = {}
    private var onGranted: () -> Unit = {}

    fun with(activity: FragmentActivity) = apply { this.activity = activity }

    fun denied(block: () -> Unit) = apply { onDenied = block }

    fun granted(block: () -> Unit) = apply { onGranted = block }

    fun request(permissions: Array<String>, titles: Array<String>, messages: Array<String>) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return onGranted()
        if (missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            AlertDialog.Builder(activity).setTitle(titles.firstOrNull()).setMessage(messages.joinToString("\n"))
                .setPositiveButton(android.R.string.ok) { _, _ -> launch(missing) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> onDenied() }
                .show()
        } else {
            launch(missing)
        }
    }

    private fun launch(missing: List<String>) {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "okpermission#" + keys.incrementAndGet(), ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            if (missing.all { result[it] == true }) onGranted() else onDenied()
        }
        launcher.launch(missing.toTypedArray())
    }

    private companion object {
        val keys = AtomicInteger()
    }
}
