/*
 * Shows short text toasts; toast keeps the default position and always the short duration.
 */
package com.fenralia.app.assembly.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/** A toast in the middle of the screen; [longTime] keeps it up longer. */
fun toastCenter(context: Context, msg: String, longTime: Boolean) {
    val toast = Toast.makeText(context, msg, if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    // Zero x and y offsets keep it exactly at the centre.
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}
