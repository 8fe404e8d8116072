package com.ralrovex.android.nissan_NCI;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralrovex.android.nissan_NCI";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 202429036;
  public static final String VERSION_NAME = "7.9.8";
}
