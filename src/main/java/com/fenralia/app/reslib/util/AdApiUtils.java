/*
 * Lazily builds one shared Retrofit service for the ad endpoint and builds its form fields. It
 * also supplies a callback base that turns the JSON answer into a typed bean.
 */
package com.fenralia.app.reslib.util;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.assembly.app.AppDoSomething;
import com.ralrevo.app.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The SSP ad service, reached through the {@code server_base_url} setting.
 */
public class AdApiUtils {
    public static final String SSP_ID = "1";
    private static AdApi adApi;

    public interface AdApi {
        @FormUrlEncoded
        @POST("ssp/imgad")
        Call<JSONObject> getImgAdData(@FieldMap Map<String, String> params);
    }

    /**
     * Built once, on first use, from the app's server_base_url string and shared afterwards;
     * synchronized so that two threads cannot both build it.
     */
    public static synchronized AdApi getAdApi() {
        if (adApi == null) {
            adApi = DataInvokeUtil.retrofit(AppDoSomething.doSomething.getApp().getString(R.string.server_base_url))
                    .create(AdApi.class);
        }
        return adApi;
    }

    /**
     * Through FieldMap, each entry becomes one form field of the POST body.
     */
    public static Map<String, String> parseSSPParam(String positionId, String sspId) {
        Map<String, String> params = new HashMap<>();
        params.put("position_id", positionId);
        params.put("ssp_id", sspId);
        return params;
    }

    /** Parses the answer's {@code data} into T; state false or no data gives null. */
    public abstract static class SimpleAdCallBack<T> implements Callback<JSONObject> {
        private final Class<T> clazz;

        public SimpleAdCallBack(Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * Receives the parsed bean or null; Callback's onFailure is still left for the subclass to
         * implement.
         */
        public abstract void onResponse(T result);

        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            // Retrofit gives a null body for unsuccessful HTTP answers, which lands here as a null
            // result, and a missing state reads as false.
            JSONObject body = response.body();
            JSONObject data = body == null || !body.optBoolean("state") ? null : body.optJSONObject("data");
            onResponse(data == null ? null : JSON.parseObject(data.toString(), clazz));
        }
    }
}
