/*
 * Builds the splash screen's content as two lists exposed through LiveData: image entries and
 * countdown segments. initConfigData loads the server config when the network is up, and otherwise
 * reads the MMKV cache or an assets file. Either way the configured start images become type 1
 * entries, and then initAdType picks one ad source, whose entries are type 2. Both lists are
 * posted only from the ad step, on success and failure paths alike, so observers get config images
 * and ad images together. The lists are shared mutable state that several callbacks append to, and
 * nothing shown clears them after init.
 */
package com.ralrevo.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.fenralia.app.admode.ssp.bean.SSPAdModel
import com.fenralia.app.appfactory.utils.OtherConfigCallBack
import com.fenralia.app.appfactory.utils.ServerConfigRx
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.AssetsManager
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.OtherConfigReceiver
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.AdApiUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.appcloud.project.gxapp.model.utils.GlideUtils
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call

class SplashViewModel : ViewModel() {
    /**
     * Entries stay in the order added, with config images before ad images.
     */
    private val splashList: MutableList<SplashImageLoadData> = mutableListOf()
    /**
     * Holds one segment per source (type 1 config, type 2 ad) with that source's total seconds and
     * skip flag.
     */
    private val splashCounterList: MutableList<SplashCountTypeData> = mutableListOf()
    private var splashListLiveData: MutableLiveData<List<SplashImageLoadData>>? = null
    private var splashCounterLiveData: MutableLiveData<List<SplashCountTypeData>>? = null
    /**
     * Filled in place by initServerConfig from server or local data; its image list, show time,
     * skip flag, ad_type and position_id drive every later step.
     */
    var cacheConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo? =
            AppFactoryGlobalConfig.getAppServerConfigInfo(AppDoSomething.doSomething.getApp())

    // 加载缓存或者本地Assets中的配置文件
    private var configCache: String? = ""

    /**
     * getSplashLiveData and getSplashCounterLiveData return the instances created here, so they
     * are non-null once the view model exists.
     */
    init {
        splashList.clear()
        splashListLiveData = MutableLiveData<List<SplashImageLoadData>>()
        splashCounterList.clear()
        splashCounterLiveData = MutableLiveData<List<SplashCountTypeData>>()
    }

    /**
     * 加载展示时间和显示图片
     */
    fun initConfigData() {
        configCache = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", "")
        // Offline goes straight to local config. initOtherConfig below runs in both cases and does
        // not wait for either branch.
        if (!MyUtils.isNetworkAvailable(AppDoSomething.doSomething.getApp())) {
            loadLocalConfig()
        }else {
            loadConfigData()
        }
        initOtherConfig()
    }

    private fun loadConfigData() {
        val serverConfigRx = ServerConfigRx()
        serverConfigRx.isLoadCachedData = true
        serverConfigRx.loadServerConfig(object : ServerConfigRx.ConfigSecondNavCallBack {
            override fun onAllReady(jsonObject: JSONObject?) {
                // Only an explicit false state falls back. A null jsonObject makes this comparison
                // null, not false, so the code goes on with null data passed to initServerConfig.
                if (jsonObject?.optBoolean("state") == false) {
                    loadLocalConfig()
                    return
                }
                cacheConfigInfo?.initServerConfig(
                        jsonObject?.optJSONObject("data"),
                        AppDoSomething.doSomething.getApp()
                )

                cacheConfigInfo?.let{
                    it.starting_imgs_arr?.let{ imgs ->
                        val showTime = cacheConfigInfo?.startShowTime?.takeIf { time -> time != 0 } ?: 1

                        // return@let leaves only this lambda, so no type 1 segment is added but
                        // initAdType below still runs.
                        if (imgs.isEmpty()) return@let

                        for (img in imgs) {
                            GlideUtils.cache(AppDoSomething.doSomething.getApp(), img)
                            addAdImageData(img, "","", showTime, 1)
                        }

                        // Skipping is allowed only when the value is exactly the string "1".
                        val isSkip = cacheConfigInfo?.startImageIsSkip == "1"
                        splashCounterList.add(SplashCountTypeData(1 , showTime*imgs.size , isSkip))
                    }
                }
                initAdType()
            }

            // Falls back to local config only when state is false; a true state does nothing here.
            override fun onBaseReady(jsonObj: JSONObject?) {
                jsonObj?.also {
                    if (!it.optBoolean("state")) {
                        loadLocalConfig()
                    }
                }
            }

            override fun onFailed() {
                loadLocalConfig()
            }
        }, true)
    }

    private fun loadLocalConfig() {
        // Tries the MMKV cache first, then the assets file named by app_global_configpath;
        // runCatching swallows an assets read error and leaves configCache as it was.
        configCache = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", "")
        runCatching {
            if (configCache.isNullOrEmpty()) {
                configCache = AssetsManager.getTextFromAssetsFile(
                        AppDoSomething.doSomething.getApp(),
                        AppDoSomething.doSomething.getApp().getString(R.string.app_global_configpath)
                )
            }
        }
        // The text is parsed with the same shape as the server response, reading its "data"
        // object.
        configCache?.also { cache ->
            val data = JSONObject(cache).optJSONObject("data")
            cacheConfigInfo?.initServerConfig(
                    data,
                    AppDoSomething.doSomething.getApp()
            )

            cacheConfigInfo?.let{ config ->
                config.starting_imgs_arr?.let {
                    if (it.isEmpty()) return@let
                    val showTime = cacheConfigInfo?.startShowTime?.takeIf { time -> time != 0 } ?: 1

                    cacheConfigInfo?.starting_imgs_arr?.also { imgs ->
                        for (img in imgs) {
                            GlideUtils.cache(AppDoSomething.doSomething.getApp(), img)
                            addAdImageData(img, "", "", showTime, 1)
                        }
                    }

                    val isSkip = cacheConfigInfo?.startImageIsSkip == "1"
                    // Segment length is per-image time times image count, matching the online
                    // path.
                    splashCounterList.add(SplashCountTypeData(1, showTime * it.size, isSkip))
                }
            }
        }

        // Runs whether or not any start images were found, so the ad step always follows.
        initAdType()
    }

    private fun loadAdConfig() {
        DataInvokeUtil.getStartAdInfo(
                object : LoadNetworkBack<BaseMessageReciver>{
                    override fun Success(result: BaseMessageReciver?) {
                        // Only a true state is parsed; the lists are posted below in every case,
                        // so a failed ad answer still delivers the config images.
                        result?.takeIf { it.state }?.also { receiver ->
                            val adData: AdvertData = JSON.parseObject(
                                    receiver.orginData.optString("data"), AdvertData::class.java
                            )

                            var showTime = 0
                            adData.auto?.takeIf { it.isNotEmpty() }?.also { auto ->
                                for (ad in adData.auto) {
                                    GlideUtils.cache(AppDoSomething.doSomething.getApp(), ad.url)
                                    addAdImageData(
                                            ad.url, ad.audio, ad.turn_url, ad.seconds, 2
                                    )
                                    // An ad with 0 seconds counts as 1 toward the segment total,
                                    // though its entry keeps 0; ads of 5, 0 and 3 seconds give 9.
                                    showTime += if (ad.seconds != 0) ad.seconds else 1
                                 }

                                // The skip flag comes from the raw JSON "data" object rather than
                                // from the parsed AdvertData.
                                val isSkip = receiver.orginData.optJSONObject("data")
                                        .optString("is_skip") == "1"
                                splashCounterList.add(
                                        SplashCountTypeData(
                                                2,
                                                showTime,
                                                isSkip
                                        )
                                )
                            }
                        }

                        splashListLiveData?.postValue(splashList)
                        splashCounterLiveData?.postValue(splashCounterList)
                    }

                    override fun Failure(obj: Any?) {
                        splashListLiveData?.postValue(splashList)
                        splashCounterLiveData?.postValue(splashCounterList)
                    }

                    override fun otherData(result: String?) {
                        splashListLiveData?.postValue(splashList)
                        splashCounterLiveData?.postValue(splashCounterList)
                    }
                },
                BaseMessageReciver()
        )
    }

    private fun loadAfpConfig() {
        // The string template turns the id into text for parseSSPParam.
        val positionId = "${cacheConfigInfo?.position_id}"
        AdApiUtils.getAdApi().getImgAdData(
                AdApiUtils.parseSSPParam(positionId, AdApiUtils.SSP_ID)
        ).enqueue(object : AdApiUtils.SimpleAdCallBack<SSPAdModel>(
                SSPAdModel::class.java) {
            override fun onResponse(result: SSPAdModel?) {
                if (result != null && !result.adResults.isNullOrEmpty()) {
                    // Only the first ad result is used. An answer with no result posts the lists as
                    // they stand.
                    val adResult = result.adResults[0]
                    val clickURL = adResult.clickJumpUrl
                    val imgAD = adResult.srcUrl
                    // Preloading warms Glide's cache so the image is ready when the splash shows
                    // it.
                    Glide.with(AppDoSomething.doSomething.getApp())
                            .load(imgAD)
                            .preload()
                    // The ad's showTime is used as given, with no zero-to-one substitution, and
                    // this segment is never skippable.
                    val showTime: Int = adResult.showTime
                    imgAD?.also {
                        addAdImageData(it, "", clickURL, showTime, 2)
                    }
                    splashCounterList.add(SplashCountTypeData(
                            2 , showTime, false
                    ))
                    splashListLiveData?.postValue(splashList)
                    splashCounterLiveData?.postValue(splashCounterList)
                } else {
                    splashListLiveData?.postValue(splashList)
                    splashCounterLiveData?.postValue(splashCounterList)
                }
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                splashListLiveData?.postValue(splashList)
                splashCounterLiveData?.postValue(splashCounterList)
            }
        })
    }

    /**
     * ad_type 1 uses the start-ad API, ad_type 2 or the OpenAfpAdv flag uses the SSP request, and
     * any other value also uses the start-ad API.
     */
    private fun initAdType() {
        if (cacheConfigInfo?.ad_type == 1) {
            loadAdConfig()
        } else if (cacheConfigInfo?.ad_type == 2 || DataInvokeUtil.OpenAfpAdv ){
            // position_id must be non-null on this path. A value of zero or below skips the SSP
            // request and posts the lists as they stand.
            cacheConfigInfo?.position_id!!.also {
                if (it > 0) loadAfpConfig() else {
                    splashListLiveData?.postValue(splashList)
                    splashCounterLiveData?.postValue(splashCounterList)
                }
            }
        } else {
            loadAdConfig()
        }
    }

    private fun initOtherConfig() {
        // Starts with a fresh callback and receiver; this class reads no result from it.
        DataInvokeUtil.getOtherConfig(OtherConfigCallBack() , OtherConfigReceiver())
    }

    // type：1 为配置中的启动图，2 为广告图
    private fun addAdImageData(imgUrl: String, audioUrl: String?,
                               jumpUrl: String?, showTime: Int, type: Int) {
        splashList.add(SplashImageLoadData(imgUrl, audioUrl, jumpUrl, showTime, type))
    }

    fun getSplashLiveData(): MutableLiveData<List<SplashImageLoadData>>? {
        return splashListLiveData
    }

    fun getSplashCounterLiveData(): MutableLiveData<List<SplashCountTypeData>>? {
        return splashCounterLiveData
    }

    /**
     * Fetches the base JS string on the computation scheduler and delivers it to
     * BaseJsStringObserver on the main thread; the splash lists are not touched.
     */
    fun getBaseJsString() {
        DataInvokeUtil.getLanmeLorApi()
                .baseJsString
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BaseJsStringObserver())
    }

}
