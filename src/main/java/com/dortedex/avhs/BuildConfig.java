package com.dortedex.avhs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dortedex.avhs.securitas";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "securitas";
  public static final int VERSION_CODE = 40007;
  public static final String VERSION_NAME = "4.0.7";
  // Fields from build type: release
  public static final boolean DEV_FEATURES_ON = false;
  public static final boolean LOGS_ON = false;
}
