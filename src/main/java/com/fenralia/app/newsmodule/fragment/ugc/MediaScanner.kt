/*
 * Wraps MediaScannerConnection.scanFile for one file at a time, with an optional MIME type.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.content.Context
import android.media.MediaScannerConnection

import java.io.File

/**
 * Tells the media store about a new file so galleries show it.
 */
class MediaScanner(context: Context) {
    /**
     * Only the application context is kept, so a scanner held for a long time does not keep an
     * activity alive.
     */
    private val context: Context = context.applicationContext

    /** An empty or null [mimeType] lets the scanner take the type from the file's extension. */
    fun scanFile(file: File?, mimeType: String?) {
        if (file == null) {
            return
        }
        val mimeTypes = mimeType?.takeIf { it.isNotEmpty() }?.let { arrayOf(it) }
        // The scan runs asynchronously and no completion callback is given, so callers are not
        // told when it ends.
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), mimeTypes, null)
    }
}
