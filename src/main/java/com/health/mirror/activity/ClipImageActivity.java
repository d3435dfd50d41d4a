/*
 * Lets the user crop the image named by the "path" extra and returns the cropped file's path under
 * "crop_image". onCreate decodes the image at full size, applies its EXIF rotation and hands it to
 * ClipImageLayout. The OK button clips the image, then a worker thread lowers the JPEG quality
 * until the data is about 100 KB and writes the file through saveBitmap. saveBitmap reports to
 * mHandler, which on success sets the result and finishes on the main thread, or only hides the
 * loader on failure; saveQuality carries the chosen quality from the worker loop into saveBitmap.
 */
package com.health.mirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.health.mirror.R;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import com.health.mirror.view.clipimage.ClipImageLayout;
import com.health.mirror.viewUtil.LoadingUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends Activity {
    ClipImageLayout clipImageLayout;
    Button okBtn, cancleBtn;
    String imagePath = "";
    /**
     * Extra name of the returned file path, read by callers as "crop_image".
     */
    public static final String RESULT_PATH = "crop_image";
    /**
     * Extra name of the input image path.
     */
    public static final String KEY = "path";
    Thread thread;
    /**
     * JPEG quality used by saveBitmap; it starts at 100 and is set by the compression loop before
     * each save.
     */
    private int saveQuality = 100;

    /**
     * Created on the main thread, so messages sent from the worker are handled there; 11 returns
     * imagePath as the result and closes, and 12 only hides the loader.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    LoadingUtil.dissmiss();
                    saveBitmap((Bitmap) msg.obj);
                    break;
                case 11:
                    LoadingUtil.dissmiss();
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_PATH, imagePath);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 12:
                    LoadingUtil.dissmiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(ClipImageActivity.this);
        setContentView(R.layout.activity_clipimage);
        initViews();
        // The output always goes to this one file, replacing any earlier crop.
        imagePath = Environment.getExternalStorageDirectory() + "/appimg/crop_header.png";
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clipping runs on the main thread; only compressing and saving move to the
                // worker.
                LoadingUtil.show(ClipImageActivity.this, "");
                final Bitmap bitmap = clipImageLayout.clip();
                compressThread(bitmap);
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String path = getIntent().getStringExtra(KEY);
        // Rotation is read from EXIF before decoding, because BitmapFactory ignores orientation; a
        // photo tagged ROTATE_90 would otherwise appear sideways.
        int degree = readBitmapDegree(path);
        Bitmap mBm = createBitmap(path);
        if (mBm != null) {
            if (degree == 0) {
                clipImageLayout.setImageBitmap(mBm);
            } else {
                clipImageLayout.setImageBitmap(rotateBitmap(degree, mBm));
            }
        } else {
            // A path that cannot be decoded closes the screen with no result set, which the caller
            // receives as cancelled.
            finish();
        }
    }

    /**
     * Decodes at full resolution (sample size 1) through the file descriptor; a null path or an
     * IOException gives null, and the stream is closed in every case.
     */
    private Bitmap createBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inDither = false;
        opts.inPurgeable = true;
        FileInputStream is = null;
        Bitmap bmp = null;
        try {
            is = new FileInputStream(path);
            FileDescriptor fd = is.getFD();
            bmp = BitmapFactory.decodeFileDescriptor(fd, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Maps EXIF orientation to clockwise degrees; only the three plain rotations count, so flipped
     * orientations, a missing tag or an unreadable file give 0.
     */
    private int readBitmapDegree(String path) {
        int res = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    res = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    res = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    res = 270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // For 90 or 270 degrees width and height swap, e.g. 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }


    /**
     * Runs on the worker thread: it deletes the old file, creates the parent folders and writes
     * JPEG at saveQuality, then sends 11 on success or 12 on an IOException.
     */
    private void saveBitmap(Bitmap mBitmap) {
        File f = new File(imagePath);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            f.getParentFile().mkdirs();
            f.createNewFile();
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, saveQuality, fOut);
            fOut.flush();
            mHandler.sendEmptyMessage(11);
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(12);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("HeaderFile", "" + f.length());
    }


    private void initViews() {
        clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        okBtn = (Button) findViewById(R.id.okBtn);
        cancleBtn = (Button) findViewById(R.id.cancleBtn);
    }

    private void compressThread(final Bitmap compressBitmap) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = compressBitmap;
                int options = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                // lower the JPEG quality until the result is at most 100 KB or the lowest quality is reached
                while (baos.toByteArray().length / 1024 > 100 && options > 0) {
                    Log.d("ByteArray", "" + baos.toByteArray().length);
                    baos.reset();
                    options--;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                }
                // saveBitmap compresses again at this quality, so the file matches the size found
                // here. Sizes are counted in whole KB: 103,000 bytes gives 100 and ends the loop,
                // while 103,424 bytes gives 101 and keeps going; at quality 0 the loop stops
                // whatever the size.
                saveQuality = options;
                saveBitmap(bitmap);
            }
        });
        thread.start();
    }

    @Override
    protected void onStop() {
        // Only the reference is dropped; a running compression thread is not interrupted and still
        // calls saveBitmap.
        if (thread != null && thread.isAlive()) thread = null;
        super.onStop();
    }
}
