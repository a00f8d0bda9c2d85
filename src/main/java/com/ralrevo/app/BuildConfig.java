package com.ralrevo.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sobeycloud.wangjie.lzmhdst";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "appfactory";
    public static final int VERSION_CODE = 747;
    public static final String VERSION_NAME = "2.0.6";
    public static final Boolean IsRelease=true;
}
