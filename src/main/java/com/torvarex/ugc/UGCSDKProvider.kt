/*
 * Copies a video file into the shared DCIM folder and then passes the copy to MediaScanner.
 */
package com.torvarex.ugc

import android.content.Context
import android.os.Environment

import com.fenralia.app.load
import com.fenralia.app.newsmodule.fragment.ugc.MediaScanner
import com.fenralia.app.then

import java.io.File

/**
 * The app's IUGCSDKProvider, registered in META-INF/services for the ARouter lookup.
 */
class UGCSDKProvider : IUGCSDKProvider {

    /**
     * The copy keeps the video's file name and replaces an older copy of that name. It runs off
     * the main thread; the scan follows once it is written. The duration and cover are not
     * needed for a plain copy.
     */
    override fun saveVideoToDCIM(context: Context, videoPath: String?, duration: Long, coverPath: String?) {
        // Returns without doing anything when the path is null or names no regular file, such as a
        // directory or a missing path.
        val source = videoPath?.let { File(it) }?.takeIf { it.isFile } ?: return
        val scanner = MediaScanner(context)
        load {
            val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            // copyTo returns the target File, which becomes the block's value that is handed to
            // the scan.
            source.copyTo(File(dcim, source.name), overwrite = true)
        }.then { scanner.scanFile(it, null) }
    }
}
