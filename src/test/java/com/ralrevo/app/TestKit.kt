package com.ralrevo.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds: network answers and background results arrive there. Fails after 10 s. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
