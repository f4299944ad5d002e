package com.telbetec.buzzmobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telbetec.MobiBuZZ";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.3";
  public static final String BASE_URL = "http://api.example";
  public static final String GENERAL_PORT_NUMBER = "";
  public static final String LOGIN_PORT_NUMBER = "";
  public static final String URL_LOGIN = "http://login.example";
}
