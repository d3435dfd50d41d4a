/*
 * Converts between bitmaps and base64 text and decodes images at reduced size. bitmapToBase64
 * writes a full-quality JPEG and returns it as a data URI, and base64ToBitmap decodes plain base64
 * back into a bitmap. compressBitmap picks a sample rate from the file's byte count.
 * decodeSampledBitmapFromStream buffers a stream and hands it to decodeSampledBitmapFromByteArray,
 * which reads the image bounds first and lets calculateInSampleSize choose a power-of-two rate for
 * a target width and height.
 */
package incloud.enn.cn.hybrid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Util {
    /**
     * Byte-count bounds for compressBitmap: files above compressSize are sampled at 2, files above
     * secondSize at 4.
     */
    final private static int compressSize = 204800;
    final private static int secondSize = 512000;
    /** bitmap转base64
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail, so the base64 text can be large.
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
        // Base64.DEFAULT inserts line breaks, which are removed before adding the data URI prefix.
        // A null bitmap leaves result null, and null is returned.
        return result == null ? null : "data:image/jpg;base64,"+result.replaceAll("\\n", "");
    }

    /** base64转bitmap
     * @param base64Jstring
     * @return
     * @throws Exception
     */
    public static Bitmap base64ToBitmap(String base64Jstring) throws Exception {
        // Expects plain base64 without the data URI prefix that bitmapToBase64 adds; bytes that
        // are not an image make decodeByteArray return null.
        byte[] bitmapArray = Base64.decode(base64Jstring, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * 按文件大小设置采样率压缩
     * @param pathName
     * @return
     */
    public static Bitmap compressBitmap(String pathName) throws IOException {
        FileInputStream fis = new FileInputStream(pathName);
        try {
        int ret = 1;
        // available() gives the unread byte count of the freshly opened file, so sampling follows
        // file size: 100000 bytes decode at full size, 300000 at half width and height, 600000 at
        // a quarter.
        if (fis.available() > compressSize && fis.available() < secondSize){
            ret = 2;
        } else if (fis.available() > secondSize){
            ret =4;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = ret ;
        // decodeStream returns null when the file is not an image; the stream is closed in finally
        // either way.
        return BitmapFactory.decodeStream(fis, null, options);
        } finally {
            fis.close();
        }
    }


    /**
     * 读取流后按所需宽高压缩
     * @param inputStream
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream inputStream, int reqWidth, int reqHeight) {

        ByteArrayOutputStream outStream = null;
        try {
            // 读取图片流
            outStream = new ByteArrayOutputStream();
            // The whole stream is copied into memory because both the bounds pass and the pixel
            // pass read it from the start; inputStream itself is not closed here, so the caller
            // keeps ownership of it.
            byte[] buffer = new byte[1024];
            int len = 0;
            while( (len=inputStream.read(buffer)) > 0 ) {
                outStream.write(buffer, 0, len);
            }

            return decodeSampledBitmapFromByteArray(outStream.toByteArray(), reqWidth, reqHeight);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException while reading.
        return null;
    }

    /**
     * 图片压缩
     *
     * @param imgByte 压缩字节数
     * @param reqWidth 压缩宽度比例值
     * @param reqHeight 压缩高度比例值
     *
     * @return Bitmap
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] imgByte, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass reads only width and height into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // The second pass decodes pixels at the chosen sample rate.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);

        return bitmap;
    }

    /**
     * 计算压缩函数
     *
     * @param options 位图解码选项
     * @param reqWidth 宽度
     * @param reqHeight 高度
     *
     * @return int 返回采样率
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size keep rate 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Example: 4000x3000 with 1000x750 requested gives halves 1500 and 2000; at rate 1 and
            // at rate 2 (750 and 1000) both still reach the request, so the rate grows to 4, where
            // 375 falls short and the loop stops; the image decodes to 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;

            }
        }

        return inSampleSize;
    }


}
