/*
 * Initialises MMKV before anything reads it and publishes this Application to the static holders
 * that DataInvokeUtil and the user module read.
 */
package com.ralrevo.app

import android.app.Application
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.user.net.AppfacUserSDK
import com.tencent.mmkv.MMKV

/**
 * Sets up what the rest of the app reads first: MMKV and the application holders.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        AppDoSomething.doSomething = AppDoSomething(this)
        AppfacUserSDK.application = this
    }
}
