package com.galrero.pbmobile.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sampleclient.pbmobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampleclient";
  public static final int VERSION_CODE = 530100;
  public static final String VERSION_NAME = "5.3.1.0";
}
