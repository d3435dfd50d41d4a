/*
 * Thin wrappers over android.util.Log at debug, info and error level. Each writes the message only
 * when MiaoCoreApplication.isDebugEnv is false and drops it otherwise.
 */
package cn.jalvovio.core.lib.device;

import android.util.Log;

import cn.jalvovio.core.lib.MiaoCoreApplication;

public class LibLogger {
  public static void debug(String tag,String error){
      if(!MiaoCoreApplication.isDebugEnv){
          Log.d(tag,error);
      }
  }

    public static void info(String tag,String error){
        if(!MiaoCoreApplication.isDebugEnv){
            Log.i(tag,error);
        }
    }

    public static void error(String tag,String error){
        if(!MiaoCoreApplication.isDebugEnv){
            Log.e(tag,error);
        }
    }
}
