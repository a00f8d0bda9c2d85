/*
 * Builds and shows a two-button AlertDialog, then colours its buttons.
 */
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

    /** Shows [message] (under [title] when given) with [left] and [right] as its two buttons. */
    fun chose(context: Context, title: String?, message: String, left: ChoseItem, right: ChoseItem) {
        /**
         * getButton returns null until the dialog has been created, which show() does, so the
         * colours are set after this call.
         */
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setNegativeButton(left.text) { _, _ -> left.onClick() }
            .setPositiveButton(right.text) { _, _ -> right.onClick() }
            .show()
        /**
         * left maps to the negative button and right to the positive one.
         */
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(left.color)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(right.color)
    }
}
