/*
 * Saves the data object of a successful other-config answer to MMKV's default instance; Failure
 * and otherData do nothing, so the last stored value stays.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.OtherConfigReceiver;
import com.tencent.mmkv.MMKV;

/**
 * Stores the other config's {@code data} in MMKV under OTHER_CONFIGURATION.
 */
public class OtherConfigCallBack implements LoadNetworkBack<OtherConfigReceiver> {
    @Override
    public void Success(OtherConfigReceiver result) {
        // A null result, a false state, or data that is missing or not an object writes nothing.
        if (result != null && result.getState() && result.getOrginData().optJSONObject("data") != null) {
            MMKV.defaultMMKV().putString("OTHER_CONFIGURATION", result.getOrginData().optJSONObject("data").toString());
        }
    }

    @Override
    public void Failure(Object obj) {
    }

    @Override
    public void otherData(String result) {
    }
}
