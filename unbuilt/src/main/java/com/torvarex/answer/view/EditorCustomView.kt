/*
 * Rich-editor view whose image, video and audio pickers set the picture selector's global image
 * engine to a Glide engine and then call EditorView's own picker. The shorter constructors pass
 * null attrs and a 0 style to the three-argument constructor.
 */
package com.torvarex.answer.view

import android.content.Context
import android.util.AttributeSet

import com.torvarex.richeditor.EditorView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.pictureselector.GlideEngine

class EditorCustomView : EditorView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context):this(context,null)

    override fun chooseImage() {
        // imageEngine is a static field on PictureSelectionConfig, shared by everything that uses
        // the selector. It is assigned right before each picker opens rather than once.
        PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine()
        super.chooseImage()
    }


    override fun chooseVideo() {
        PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine()
        super.chooseVideo()
    }

    override fun chooseAudio() {
        PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine()
        super.chooseAudio()
    }
}
