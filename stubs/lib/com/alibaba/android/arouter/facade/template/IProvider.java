// Stands in for ARouter's IProvider (com.alibaba:arouter-api): the supertype of the services ARouter hands out.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    /** Called by the real ARouter with the application; the stand-in router does not call it. */
    default void init(Context context) {
    }
}
