/*
 * Holds static state shared across the app's image screens and creates their storage folder.
 * base64List collects the images that EnnSystem.previewImage passes in, and mFilePath keeps the
 * path where the camera is told to write its photo. getDefaultFilePath uses external storage when
 * it is mounted and the app cache directory otherwise, creating an ennHttpCache folder there;
 * createFile saves a bitmap into that folder.
 */
package incloud.enn.cn.hybrid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageCacge {
    /**
     * Set by EnnSystem.openCamera before the capture starts and read when its result returns.
     */
    public static String mFilePath;
    private static List<String> base64List = new ArrayList<>();

    public static void clearCache(){
        base64List.clear();
    }

    public static void saveBase64(String base64){
        base64List.add(base64);
    }

    public static List<String> readBase64(){
        // Returns the live list itself, so changes made by a caller affect the cache.
        return base64List;
    }

    /**
     * 将bitmap保存为默认目录下以当前时间命名的jpg文件，失败时返回null
     *
     * @param bitmap
     * @return
     */
    public static File createFile(Bitmap bitmap, Context context) {
        long time = System.currentTimeMillis();
        final String path = getDefaultFilePath(context);
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
        File file = new File(f.getAbsolutePath(), time + ".jpg");

        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed create or write returns null instead of throwing.
            file = null;
        }
        return file;
    }

    /**
     * 获取默认文件存放的路径
     *
     * @return
     */
    public static String getDefaultFilePath(Context c) {
        String filePath;
        if (isSdCardExist()) {
            filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "ennHttpCache";
        } else {
            // A separator is added, so the folder is created inside the cache directory.
            filePath = c.getCacheDir() + File.separator + "ennHttpCache";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdir creates only the last folder, so its parent (external storage or the cache
            // directory) must already exist.
            file.mkdir();
        }
        // The trailing slash lets callers append a file name directly, as openCamera does.
        return filePath + "/";
    }

    /**
     * 检查sdCard是否存在
     * @return
     */
    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
