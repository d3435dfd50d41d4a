package io.ble.protocol;

/**
 * Fixed build metadata. Logger's level is set only through setDebugMode, not from DEBUG here.
 */
public final class BuildInfo {
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "io.mega.megablelib";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2";
}
