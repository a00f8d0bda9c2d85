/*
 * Lets Robolectric tests run the app's networking against a local server: answering starts a JDK
 * HttpServer, withLanmeLorApi points DataInvokeUtil's static lanmeLorApi at a chosen base URL for
 * one block, and waitUntil drains the main looper until the awaited callbacks have run.
 */
package com.ralrevo.app

import android.os.Looper
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.LanmeLorApi
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** Idles the main looper until [done] holds: network answers and background results arrive there. Fails after 10 s. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Runs [block] with the app's API at [baseUrl] (e.g. a closed port, for network errors), then restores it. */
fun <T> withLanmeLorApi(baseUrl: String, block: () -> T): T {
    val field = DataInvokeUtil::class.java.getDeclaredField("lanmeLorApi").apply { isAccessible = true }
    field.set(null, DataInvokeUtil.retrofit(baseUrl).create(LanmeLorApi::class.java))
    try {
        return block()
    } finally {
        // Runs even when block throws, and leaves the field null rather than at its earlier value.
        field.set(null, null)
    }
}

/** A started server on 127.0.0.1 that answers every request with 200 and the current [body]. */
fun answering(body: () -> String): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { ex ->
        val bytes = body().toByteArray()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
    start()
}
