package com.quanebex.advertcontrol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.quanebex.advertcontrol";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1";
  public static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
  public static final String ADMOB_INSERT = "YOUR_ADMOB_INSERT_ID";
  public static final String API_HTTP = "http";
  public static final String API_IP = "api.example";
  public static final String API_PORT = ":80";
  public static final String API_PROJECT = "advert";
  public static final String ENVIRONMENT = "release";
}
