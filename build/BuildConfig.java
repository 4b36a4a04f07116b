package com.syritia.evchan.write;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.syritia.evchan.write";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 3571830;
  public static final String VERSION_NAME = "0.1";
  public static final String UPDATE_MANIFEST_URL = "https://updates.example/pishe/latest.json";
}
