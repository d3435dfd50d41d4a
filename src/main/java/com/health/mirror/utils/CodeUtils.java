/*
 * Encodes text as a QR code and paints it into a bitmap. The side is 200 dp converted to pixels.
 * ZXing gives a BitMatrix of that size, and each set module becomes a black pixel and every other
 * pixel white.
 */
package com.health.mirror.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class CodeUtils {
    private static final int SIZE_DP = 200;

    /** The text as a QR code image, 200 dp square. */
    public static Bitmap createCode(Context context, String text) throws WriterException {
        // At density 3 the code is 600 × 600 px, so the pixel array holds 360,000 entries.
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The matrix is read as (x, y), while the pixel array is row-major, hence y * size
                // + x.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
