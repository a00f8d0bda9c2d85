/*
 * One generic transformer that maps each JSON answer in a stream to a bean of the given class.
 */
package com.fenralia.app.newsmodule.fragment.baoliao;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import io.reactivex.ObservableTransformer;

/**
 * Turns a server answer into a fastjson bean.
 */
public class TransUtils {
    /**
     * The object is turned back into text and parsed by fastjson; a parse failure thrown inside
     * map reaches the subscriber as onError.
     */
    public static <T> ObservableTransformer<JSONObject, T> fastJSonTransform(Class<T> clazz) {
        return upstream -> upstream.map(json -> JSON.parseObject(json.toString(), clazz));
    }
}
