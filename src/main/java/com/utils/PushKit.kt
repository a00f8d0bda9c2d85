/*
 * Hands the caller's map straight to pushLogInvoker and adds nothing of its own.
 */
package com.utils

import com.fenralia.app.appfactory.utils.JPushDataInvoker

/**
 * Sends push-click records to the push log, through the same sender as the start log.
 */
object PushKit {
    fun invoke(params: MutableMap<String, String>) {
        JPushDataInvoker.pushLogInvoker(params)
    }
}
