/*
 * Declares the app server's endpoints as Retrofit methods, each answering an org.json JSONObject
 * through DataInvokeUtil's converter. Paths are relative to the server_base_url setting. Methods
 * that return Observable are subscribed with RxJava, and those that return Call are enqueued, as
 * DataInvokeUtil does for start-ad and other-config.
 */
package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's API.
 */
public interface LanmeLorApi {
    @GET("api/articles")
    Observable<JSONObject> getArtilceCms(@Query("catalog_id") String catalogId, @Query("page") int page,
                                         @Query("size") int size);

    @GET("api/basejs")
    Observable<JSONObject> getBaseJsString();

    /**
     * FormUrlEncoded is required for FieldMap, and each map entry becomes one form field of the
     * POST body.
     */
    @FormUrlEncoded
    @POST("api/push/start")
    Observable<JSONObject> pushLogStartApp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/push/bind")
    Observable<JSONObject> bindJpush(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/push/unbind")
    Observable<JSONObject> unBindJpush(@FieldMap Map<String, String> params);

    @GET("api/components")
    Observable<JSONObject> getComponentList(@Query("id") String id);

    @GET("api/catalogs")
    Observable<JSONObject> getCmsCatalogList(@Query("parent_id") int parentId);

    @FormUrlEncoded
    @POST("api/shortvideo/save")
    Call<JSONObject> saveShortVideo(@FieldMap Map<String, String> params);

    /**
     * The user id travels in the query string, not in a form body.
     */
    @GET("api/shortvideo/list")
    Call<JSONObject> getMyShortVideos(@Query("user_id") String userId);

    @GET("api/config")
    Observable<JSONObject> getServerConfig();

    @GET("api/startad")
    Call<JSONObject> getStartAdInfo();

    @GET("api/otherconfig")
    Call<JSONObject> getOtherConfig();
}
