package com.dradatro.gameplus.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dradatro.gameplus.core";
  @Deprecated
  public static final String APPLICATION_ID = "com.dradatro.gameplus.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.3.0.1";
  public static final String BASE_URL = "https://api.example/";
  public static final String CDN_BASE_URL = "https://cdn.example/";
  public static final String CS_BASE_URL = "https://cs.example/";
}
