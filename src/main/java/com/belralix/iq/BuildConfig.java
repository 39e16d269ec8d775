package com.belralix.iq;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.belralix.iq";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 37;
    public static final String VERSION_NAME = "1.4.0";
}
