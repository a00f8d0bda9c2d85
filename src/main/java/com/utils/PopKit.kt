package com.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Small confirm dialogs.
 */
object PopKit {

    /** A dialog button: its text, its text colour, and what a tap does (the dialog closes too). */
    class ChoseItem(val text: String, val color: Int, val onClick: () -> Unit)

    private val buttons = intArrayOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)

    /**
     * Shows [message] (under [title] when given) with the first item as the left button and the
     * second as the right one.
     */
    @JvmStatic
    fun chose(context: Context, title: String?, message: String, vararg items: ChoseItem) {
        val dialog = AlertDialog.Builder(context).setMessage(message).create()
        if (title != null) {
            dialog.setTitle(title)
        }
        val shown = items.take(buttons.size)
        shown.forEachIndexed { i, item ->
            dialog.setButton(buttons[i], item.text) { _, _ -> item.onClick() }
        }
        dialog.show()
        shown.forEachIndexed { i, item -> dialog.getButton(buttons[i])?.setTextColor(item.color) }
    }
}
