package com.gardavia

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds (network answers and AsyncTask results arrive there). */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
