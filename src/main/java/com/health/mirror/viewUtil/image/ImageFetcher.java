/*
 * Reads the device's JPEG and PNG pictures from the media store and groups them into one
 * ImageBucket per parent folder, kept in a single shared instance. getInstance creates that
 * instance on its first call. getImagesBucketList queries the store sorted by modification date,
 * newest first. It walks the rows once and adds each picture to its folder's bucket, then caches
 * the resulting list until a caller asks for a refresh.
 */
package com.health.mirror.viewUtil.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's JPEG and PNG pictures by album (their folder), read from the media store.
 */
public class ImageFetcher {
    private static ImageFetcher instance;
    private final Context context;
    private List<ImageBucket> buckets;

    private ImageFetcher(Context context) {
        this.context = context;
    }

    public static ImageFetcher getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, whose lifetime matches the static instance, rather
            // than the caller's context.
            instance = new ImageFetcher(context.getApplicationContext());
        }
        return instance;
    }

    /** The albums, newest picture first in each; read again when refresh is set or on the first call. */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Returns the cached list object itself, so callers that change it change the cache too.
        if (buckets != null && !refresh) {
            return buckets;
        }
        // Keyed by the full folder path, so two folders with the same name under different parents
        // stay separate buckets that share a bucketName. Insertion order puts the folder of the
        // newest picture first.
        Map<String, ImageBucket> found = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the map empty, so an empty list is cached and returned.
        if (cursor != null) {
            try {
                int data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    File file = new File(cursor.getString(data));
                    // the album is the picture's folder
                    String name = file.getParentFile().getName();
                    String folder = file.getParent();
                    ImageBucket bucket = found.get(folder);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = name;
                        found.put(folder, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.sourcePath = file.getPath();
                    bucket.imageList.add(item);
                }
            } finally {
                // Runs even when getColumnIndexOrThrow or a row throws, so the cursor is never
                // left open.
                cursor.close();
            }
        }
        // Copies the map's values into a list that stays the cache until the next refresh.
        buckets = new ArrayList<>(found.values());
        return buckets;
    }
}
