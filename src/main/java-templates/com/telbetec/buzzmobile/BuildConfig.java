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
  public static final String BASE_URL = "${buzz.base.url}";
  public static final String GENERAL_PORT_NUMBER = "${buzz.general.port}";
  public static final String LOGIN_PORT_NUMBER = "${buzz.login.port}";
  public static final String URL_LOGIN = "${buzz.login.url}";
  public static final String URL_SHORTENER = "${buzz.shortener.url}";
}
