package com.velberia.email;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velberia.email";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kingsoft";
  public static final int VERSION_CODE = 600596;
  public static final String VERSION_NAME = "";
}
