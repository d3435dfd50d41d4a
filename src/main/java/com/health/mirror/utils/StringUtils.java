/*
 * Turns a URI into a file path. A file URI gives its path directly; any other URI is queried
 * through the content resolver for the media-store DATA column.
 */
package com.health.mirror.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class StringUtils {
    /** The file path of a file or media-store URI, null when it has none. */
    public static String uri2filePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // query returns null when no provider answers the URI, which gives no path.
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, and the finally block closes the cursor on every path,
            // including the return.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
