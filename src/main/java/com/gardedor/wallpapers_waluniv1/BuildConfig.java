package com.gardedor.wallpapers_waluniv1;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.gardedor.wallpapers_waluniv1.techno";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "techno";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.4";
}
