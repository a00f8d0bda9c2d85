/*
 * Wraps the Application passed to its constructor; the static doSomething is null until assigned.
 */
package com.fenralia.app.assembly.app;

import android.app.Application;

/**
 * Holds the running Application for code that has no context of its own.
 */
public class AppDoSomething {
    public static AppDoSomething doSomething;
    private final Application app;

    public AppDoSomething(Application app) {
        this.app = app;
    }

    public Application getApp() {
        return app;
    }
}
