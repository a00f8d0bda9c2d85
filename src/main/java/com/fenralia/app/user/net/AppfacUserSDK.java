/*
 * Holds the Application for the user module, and App.onCreate sets it.
 */
package com.fenralia.app.user.net;

import android.app.Application;

/**
 * The user module's hold on the running Application.
 */
public class AppfacUserSDK {
    public static Application application;
}
