/*
 * Ignores answers whose state is not true or that have no data object. Otherwise both keys are
 * written, and an absent key is stored as an empty string.
 */
package com.ralrevo.app

import android.util.Log
import com.tencent.mmkv.MMKV
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Stores the two base JS strings of the server's answer in MMKV, where the article pages read
 * them to fill their placeholders.
 */
class BaseJsStringObserver : Observer<JSONObject> {
    /**
     * The disposable is not kept, so the request runs to its end even if the screen closes.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: JSONObject) {
        if (!t.optBoolean("state")) return
        val data = t.optJSONObject("data") ?: return
        MMKV.defaultMMKV().putString("BASE_JS_STRING", data.optString("BASE_JS_STRING"))
        MMKV.defaultMMKV().putString("BASE_JS_STRING_HEAD", data.optString("BASE_JS_STRING_HEAD"))
    }

    override fun onError(e: Throwable) {
        // Errors are only logged, and values stored earlier stay in MMKV.
        Log.w("BaseJsStringObserver", "base JS strings not loaded", e)
    }

    override fun onComplete() {}
}
