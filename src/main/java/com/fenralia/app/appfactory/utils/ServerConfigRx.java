/*
 * Loads the server config in two stages: an optional cached copy from MMKV, delivered
 * synchronously to onBaseReady before the request starts, then the live answer from the API,
 * delivered to onAllReady. Only answers whose state is true overwrite the cache, so it holds the
 * last successful config.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

/**
 * Fetches the server config and caches a valid one in MMKV under CACHE_CONFIGURATION.
 */
public class ServerConfigRx {
    public static final String CACHE_CONFIGURATION = "CACHE_CONFIGURATION";
    /**
     * False by default, so the cache is read only after setLoadCachedData(true).
     */
    private boolean loadCachedData;

    public interface ConfigSecondNavCallBack {
        void onAllReady(JSONObject jsonObject);

        void onBaseReady(JSONObject jsonObj);

        void onFailed();
    }

    public boolean isLoadCachedData() { return loadCachedData; }
    public void setLoadCachedData(boolean loadCachedData) { this.loadCachedData = loadCachedData; }

    /**
     * With cached data allowed, a cached config is handed to onBaseReady first. The server's answer
     * goes to onAllReady, and a failed request to onFailed. {@code onMainThread} delivers the
     * answer on the main thread, otherwise on the request's thread.
     */
    public void loadServerConfig(ConfigSecondNavCallBack callBack, boolean onMainThread) {
        String cache = MMKV.defaultMMKV().getString(CACHE_CONFIGURATION, "");
        if (loadCachedData && cache != null && !cache.isEmpty()) {
            try {
                // Cache text that does not parse as JSON is ignored, and the request still runs.
                callBack.onBaseReady(new JSONObject(cache));
            } catch (Exception ignored) {
            }
        }
        io.reactivex.Observable<JSONObject> request = DataInvokeUtil.getLanmeLorApi().getServerConfig();
        if (onMainThread) request = request.compose(RxUtils.schedulersTransformer());
        request.subscribe(json -> {
            // onAllReady receives the answer even when state is false; only the caching depends on
            // it. A failed request leaves the cache unchanged.
            if (json.optBoolean("state")) {
                MMKV.defaultMMKV().putString(CACHE_CONFIGURATION, json.toString());
            }
            callBack.onAllReady(json);
        }, e -> callBack.onFailed());
    }
}
