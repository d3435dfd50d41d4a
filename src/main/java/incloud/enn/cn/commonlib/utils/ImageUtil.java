/*
 * Decodes images from content URIs, file paths and Base64 text into Bitmaps, and encodes Bitmaps
 * back to Base64 as full-quality JPEG. The two downscaling decoders compare the stream's
 * available() byte count against the two size thresholds to choose a sample size, so larger inputs
 * decode to smaller bitmaps. Every stream opened here is closed in a finally block through
 * closeQuietly, so a close error is only printed. getDefaultFilePath picks external storage when
 * it is mounted, otherwise the app cache directory, and makes an "enn" folder there.
 */
package incloud.enn.cn.commonlib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具
 */
public class ImageUtil
{
    /**
     * Byte thresholds for picking the sample size: 204800 and 512000 bytes, compared with
     * available() on the opened stream.
     */
    private static final int compressSize = 200 * 1024;
    private static final int secondSize = 500 * 1024;

    /**
     * 根据uri获取 bitmap所有图像数据
     *
     * @param resolver ContentResolver
     * @param uri img uri
     * @return Bitmap
     * @throws FileNotFoundException
     */
    public static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException when the uri cannot be opened; that happens
        // before the try, so there is nothing to close.
        InputStream is = resolver.openInputStream(uri);
        try {
            // decodeStream returns null for data it cannot decode, and the finally block still
            // closes the stream.
            return BitmapFactory.decodeStream(is);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Accepts null and only prints an IOException, so a close failure never replaces the decode
     * result or an exception from the try block.
     */
    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 压缩质量 {@param resolver ContentResolver}<br/>
     * 可以根据需要 修改 {@param inSampleSize 缩放比别}
     * @param uri img uri
     * @return Bitmap
     * @throws IOException
     */
    public static Bitmap getCompressBitmap(ContentResolver resolver, Uri uri) throws IOException{
        InputStream is = resolver.openInputStream(uri);
        try {
        int length = 1;
        // Example: 307200 bytes available is between the thresholds, so length becomes 2 and the
        // decoder keeps every second pixel in each direction, about a quarter of the pixels;
        // 614400 bytes gives 4.
        if(is.available() > compressSize && is.available()< secondSize){
            length = 2;
        }
        if(is.available() > secondSize){
           length = 4;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The values 1, 2 and 4 are all powers of two, which is what BitmapFactory applies
        // exactly.
        options.inSampleSize = length;
        return BitmapFactory.decodeStream(is, null, options);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * 文件路径转Bitmap
     * @param filePath  eg: "/data/com.xx.xx/cache/110.png"
     * @return
     * @throws IOException
     */
    public static Bitmap compressFile(String filePath) throws IOException{
        // A missing path throws FileNotFoundException, an IOException, before the try block.
        InputStream is = new FileInputStream(filePath);
        try {
        int length = 1;
        // Same size-to-sample-size rule as getCompressBitmap.
        if(is.available() > compressSize && is.available()< secondSize){
            length = 2;
        }
        if(is.available() > secondSize){
            length = 4;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = length;
        return BitmapFactory.decodeStream(is, null, options);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * 根据编码格式 转换
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64WithHead(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparent pixels lose their transparency in the
                // encoded output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Base64.DEFAULT breaks lines every 76 characters; removing the newlines yields a
        // single-line data URI. A null bitmap leaves result null, so null is returned.
        return result == null ? null : "data:image/jpg;base64," + result.replaceAll("\\n", "");
    }


    /**
     * 根据编码格式 转换
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Same newline stripping as above, without the data URI prefix; a null bitmap also returns
        // null here.
        return result == null ? null : result.replaceAll("\\n", "");
    }

    /**
     * base64 change bitmap
     * @param string
     * @return
     * @throws Exception
     */
    public static Bitmap base64ToBitmap(String string)throws Exception{
        // Invalid Base64 makes decode throw IllegalArgumentException; bytes that are not an image
        // make decodeByteArray return null.
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 获取默认的文件路径
     * @return 路径
     */
    public static String getDefaultFilePath(Context context) {
        String filepath = "";
        if (isSdCardExist()) {
            // With mounted external storage the folder is "enn" directly under the storage root.
            filepath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "enn";
        } else {
            filepath = context.getCacheDir() + File.separator + "enn";
        }
        File file = new File(filepath);
        if (!file.exists()) {
            // mkdir creates only this last directory level.
            file.mkdir();
        }
        // The trailing "/" lets callers append a file name directly.
        return filepath+"/";
    }

    /**
     * 判断SDCard是否存在
     * @return 是否存在
     */
    public static boolean isSdCardExist() {
        // Only the MEDIA_MOUNTED state counts, so storage mounted read-only is treated as absent.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
