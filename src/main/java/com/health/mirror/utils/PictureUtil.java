package com.health.mirror.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PictureUtil {
    /** Request code of the camera; the photo is written to $EXT/appimg/clip_temp.jpg. */
    public static final int TAKE_PHOTO = 168;

    /** Starts the camera, handing it the photo file through the app's file provider. */
    public static void doTakePhoto(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), "appimg");
        dir.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".provider", new File(dir, "clip_temp.jpg")));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }
}
