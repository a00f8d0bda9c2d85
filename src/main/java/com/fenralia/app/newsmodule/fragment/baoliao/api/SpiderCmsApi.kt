/*
 * Retrofit client for the spider CMS. The interface declares one POST call. The companion builds a
 * client whose base url comes from the global config's spider_cms, whose answers Gson turns into
 * the list bean, and whose callbacks run on the main looper.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.gardavia.bean.HeBeiLiveImageTextListData
import com.mediaclound.appfactnet.basic.OkHttpFactory
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** The spider CMS, at the config's spider_cms address. */
interface SpiderCmsApi {

    /** Posts the JSON query (aid, order, status, paging) and gets one page of live records. */
    @POST("api/live/list")
    fun getLiveArticleList(@Body body: RequestBody): Call<HeBeiLiveImageTextListData?>

    companion object {
        // Every call builds a fresh Retrofit from the config as it reads at that moment. Retrofit
        // rejects a base url that does not end in a slash, so spider_cms must end with one.
        fun getSpiderCmsApi(context: Context): SpiderCmsApi = Retrofit.Builder()
            .baseUrl(AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms)
            .client(OkHttpFactory.getClient())
            // Answers are handled on the main thread, where the list is updated.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SpiderCmsApi::class.java)
    }
}
