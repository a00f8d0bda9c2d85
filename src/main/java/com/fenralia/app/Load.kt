/*
 * Runs a block on a shared pool of background threads and brings its result back to the main
 * thread: load wraps the block in a CompletableFuture, and then registers a completion callback
 * that posts the value to the main Looper.
 */
package com.fenralia.app

import android.os.Handler
import android.os.Looper
import android.util.Log

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.function.Supplier

/**
 * The pool grows on demand and reuses idle threads; daemon threads do not keep the process alive.
 */
private val loadExecutor = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "load").apply { isDaemon = true }
}

/** The pending result of a [load] block. */
class Loading<T> internal constructor(internal val future: CompletableFuture<T>)

/** Runs [block] on a background thread at once; [then] receives its result. */
fun <T> load(block: () -> T): Loading<T> =
    Loading(CompletableFuture.supplyAsync(Supplier { block() }, loadExecutor))

/**
 * Hands the result of the load block to [block] on the main thread. If the load block threw,
 * the error is logged and [block] does not run.
 */
infix fun <T> Loading<T>.then(block: (T) -> Unit) {
    // If the future has already finished, whenComplete runs at once on the calling thread; the
    // post still moves block onto the main thread.
    future.whenComplete { result, error ->
        if (error != null) {
            Log.e("load", "load block failed", error)
        } else {
            Handler(Looper.getMainLooper()).post { block(result) }
        }
    }
}
