package com.torvarex.jgpush

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The Umeng push module, reached through ARouter.
 */
interface IUmPushSdk : IProvider {
    /**
     * The device token Umeng push registered for this install, or null/empty before registration.
     */
    fun getRegistrationId(context: Context): String?
}
