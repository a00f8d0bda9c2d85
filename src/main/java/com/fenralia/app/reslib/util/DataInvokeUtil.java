/*
 * Builds one Retrofit client for the app server on first use and sends the start-ad and
 * other-config requests through it. JsonObjectConverterFactory turns every answer body into an
 * org.json JSONObject. A body that fails to parse is raised as NotJsonException, which carries the
 * raw text, and onFailure tells that case apart from network errors. A parsed body is copied into
 * the caller's receiver before Success is called. getLanmeLorApi needs AppDoSomething.doSomething
 * to be set first, as App.onCreate does.
 */
package com.fenralia.app.reslib.util;


import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.ralrevo.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Entry points to the app server, whose address is the {@code server_base_url} setting.
 */
public class DataInvokeUtil {
    /** Switches start ads to the SSP ad service. */
    public static boolean OpenAfpAdv = false;
    /**
     * Created once by getLanmeLorApi and then shared by every request.
     */
    private static LanmeLorApi lanmeLorApi;

    /**
     * Synchronized so that two threads racing on the first call cannot each build a client.
     */
    public static synchronized LanmeLorApi getLanmeLorApi() {
        if (lanmeLorApi == null) {
            // The base URL is read from resources only on this first call, so a later change to it
            // is not picked up.
            lanmeLorApi = retrofit(AppDoSomething.doSomething.getApp().getString(R.string.server_base_url))
                    .create(LanmeLorApi.class);
        }
        return lanmeLorApi;
    }

    /** A Retrofit for {@code baseUrl} that answers org.json objects, as calls or observables. */
    public static Retrofit retrofit(String baseUrl) {
        // Call methods get the converted JSONObject directly, while Observable methods get the
        // same object wrapped by the RxJava2 adapter.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new JsonObjectConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static <T extends BaseMessageReciver> void getStartAdInfo(LoadNetworkBack<T> callBack, T receiver) {
        enqueue(getLanmeLorApi().getStartAdInfo(), callBack, receiver);
    }

    public static <T extends BaseMessageReciver> void getOtherConfig(LoadNetworkBack<T> callBack, T receiver) {
        enqueue(getLanmeLorApi().getOtherConfig(), callBack, receiver);
    }

    /** Fills the receiver from the answer; a body that is no JSON object goes to otherData. */
    private static <T extends BaseMessageReciver> void enqueue(Call<JSONObject> call, LoadNetworkBack<T> callBack,
                                                                T receiver) {
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                // Retrofit gives a null body for non-2xx answers, so the HTTP status message is
                // reported instead.
                if (body == null) {
                    callBack.Failure(response.message());
                    return;
                }
                receiver.setOrginData(body);
                // optBoolean gives false when "state" is missing or not boolean-like, so such
                // answers still reach Success, with state false.
                receiver.setState(body.optBoolean("state"));
                callBack.Success(receiver);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A parse failure thrown inside the converter arrives here, and its message is the
                // unparsed body text.
                if (t instanceof NotJsonException) {
                    callBack.otherData(t.getMessage());
                } else {
                    callBack.Failure(t);
                }
            }
        });
    }

    /**
     * Extends IOException because Converter.convert may only throw that checked type.
     */
    static class NotJsonException extends IOException {
        NotJsonException(String text) {
            super(text);
        }
    }

    static class JsonObjectConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            // Returning null lets Retrofit try the next factory for any other type.
            if (type != JSONObject.class) return null;
            return body -> {
                // The whole body is read once, and the text is kept so that it can travel in the
                // exception.
                String text = body.string();
                try {
                    return new JSONObject(text);
                } catch (JSONException e) {
                    throw new NotJsonException(text);
                }
            };
        }
    }
}
