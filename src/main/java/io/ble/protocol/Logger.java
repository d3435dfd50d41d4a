package io.ble.protocol;

import android.util.Log;

/**
 * Filters log output by a static level: a message is written when currentLevel is at or below its
 * level. The default ERROR lets only logError through, and debug mode adds debug, notice and warn.
 * Every tag gets "_mlog__" appended.
 */
class Logger {
  private static final int LEVEL_VERBOSE = 1;
  private static final int LEVEL_DEBUG = 2;
  private static final int LEVEL_INFO = 3;
  private static final int LEVEL_WARN = 4;
  private static final int LEVEL_ERROR = 5;
  private static final int LEVEL_OFF = 6;
  private static int currentLevel = LEVEL_ERROR;

  /**
   * Passing false restores the default ERROR level, switching debug output off again.
   */
  static void setDebugMode(boolean isDebug) {
    if (isDebug) {
      currentLevel = LEVEL_DEBUG;
    } else {
      currentLevel = LEVEL_ERROR;
    }
  }

  /**
   * True only at DEBUG, which setDebugMode(true) sets.
   */
  static boolean isDebugMode() {
    return currentLevel == LEVEL_DEBUG;
  }

  static void logDebug(String tag, String msg) {
    if (currentLevel>LEVEL_DEBUG)
      return;
    Log.d(tag +"_mlog__", msg);
  }

  static void logError(String tag, String msg) {
    if (currentLevel>LEVEL_ERROR)
      return;
    Log.e(tag +"_mlog__", msg);
  }

  static void logWarn(String tag, String msg) {
    if (currentLevel>LEVEL_WARN)
      return;
    Log.w(tag +"_mlog__", msg);
  }

  /**
   * Gated at INFO but written with Log.w, so it shows as a warning.
   */
  static void logNotice(String tag, String msg) {
    if (currentLevel>LEVEL_INFO)
      return;
    Log.w(tag +"_mlog__", msg);
  }
}
