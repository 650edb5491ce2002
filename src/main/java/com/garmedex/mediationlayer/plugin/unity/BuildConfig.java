package com.garmedex.mediationlayer.plugin.unity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  // Field from default config.
  @Deprecated
  public static final String APPLICATION_ID = "com.garmedex.mediationlayer.plugin.unity";
  // Field from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.garmedex.mediationlayer.plugin.unity";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String FLAVOR = "aar";
  // Field from default config.
  public static final int VERSION_CODE = 211002;
  // Field from default config.
  public static final String VERSION_NAME = "2.11.2";
}
