// Stands in for ARouter's IProvider (com.alibaba:arouter-api): the supertype of the services ARouter hands out.
package com.alibaba.android.arouter.facade.template;

/**
 * Unlike ARouter's IProvider, this declares no init(Context) method.
 */
public interface IProvider {
}
