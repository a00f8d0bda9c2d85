/*
 * Implementers release their timers or listeners in destroy; the interface declares nothing else.
 */
package com.fenralia.app.newsmodule.adaptor.component;

/**
 * A holder that holds timers or listeners, released when its rows go away.
 */
public interface IEvent {
    void destroy();
}
