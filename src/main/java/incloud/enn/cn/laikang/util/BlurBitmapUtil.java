/*
 * Downloads an image, decodes it at a quarter of its width and height, and blurs it by averaging a
 * grid of nearby pixels. GetUrlBitmap handles the network and decoding steps and returns null on
 * any exception or failed decode. blur works only on the decoded pixels and returns a new bitmap
 * of the same size.
 */
package incloud.enn.cn.laikang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a URL and blurs it (box blur), for blurred header backgrounds.
 */
public class BlurBitmapUtil {

    /**
     * Downloads the picture at url and returns it blurred with the given radius (pixels of the
     * quarter-size copy), or null when it cannot be loaded.
     */
    public static Bitmap GetUrlBitmap(String url, int radius) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 keeps every fourth pixel each way, so a 1600x1200 picture decodes to
            // 400x300, which cuts memory and blur time.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap == null ? null : blur(bitmap, radius);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pix = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Steps of 2 sample every other pixel: radius 4 takes offsets -4, -2, 0, 2 and 4,
                // a 5 by 5 grid of 25 samples. Samples past an edge are clamped to the nearest
                // border pixel.
                for (int dy = -radius; dy <= radius; dy += 2) {
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx += 2) {
                        int c = pix[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                    }
                }
                // Each channel, alpha included, is averaged separately and repacked as ARGB.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
