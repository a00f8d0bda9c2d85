package com.fenralia.app.newsmodule.fragment.ugc

import java.io.File

/**
 * Camera state shared between the recorder and the publish page.
 */
object CameraToolsKt {
    /** The file the last camera recording was written to; null until there is one. */
    var file: File? = null
}
