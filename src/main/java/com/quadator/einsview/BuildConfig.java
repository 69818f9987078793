package com.quadator.einsview;

/**
 * A convenience class to access build time constants.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadator.einsview.companion";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "companion";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";
  public static final Boolean COMPANION_MODE=true;
  public static final String APP_TYPE="FLOW_CLIENT";
  public static final String MODE="PRO";
  public static final Boolean ENABLE_HUB_MODE = false;

}
