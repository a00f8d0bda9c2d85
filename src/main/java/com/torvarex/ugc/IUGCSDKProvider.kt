package com.torvarex.ugc

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Services of the short-video (UGC) SDK, found through ARouter.
 */
interface IUGCSDKProvider : IProvider {
    /** Copies the video at [videoPath] into the public DCIM folder and adds it to the gallery. */
    fun saveVideoToDCIM(context: Context, videoPath: String?, duration: Long, coverPath: String?)
}
