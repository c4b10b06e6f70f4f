package com.zalverex.footballkick.google;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zalverex.footballkick.google";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "footballkick";
  public static final int VERSION_CODE = 286;
  public static final String VERSION_NAME = "0.3.4";
}
