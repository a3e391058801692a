package com.dalrevex.gjw.h5app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dalrevex.gjw.h5app";
    public static final String BUILD_TYPE = "release";
    public static final String OAK = "YOUR_OAK_APP_KEY";
  public static final String UTSVersion = "42383733383537";
  public static final int VERSION_CODE = 10010;
  public static final String VERSION_NAME = "1.0.10";
}
