package com.taldatec.changducomic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taldatec.changducomic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "smallmarket01";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
}
