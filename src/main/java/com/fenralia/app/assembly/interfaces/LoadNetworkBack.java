/*
 * Implementers get the outcome through these methods; OtherConfigCallBack acts on Success only.
 */
package com.fenralia.app.assembly.interfaces;

/**
 * The outcome of a server request: a filled result, a failure, or an answer that is not JSON.
 */
public interface LoadNetworkBack<T> {
    void Success(T result);

    void Failure(Object obj);

    void otherData(String result);
}
