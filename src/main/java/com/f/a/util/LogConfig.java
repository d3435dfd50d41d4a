/*
 * Builds the log directory path once, under the external storage root, when the class loads.
 */
package com.f.a.util;

import android.os.Environment;

public class LogConfig {
	public static final String logDirectory = Environment
			.getExternalStorageDirectory() + "/examplevendor/ExampleSDKLog";

	public static void log(Object message) {
	}
}
