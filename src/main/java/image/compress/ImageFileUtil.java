/*
 * Classifies image paths by their file extension and checks a file's size against a kilobyte
 * limit. The type checks read only the path text, never the file contents.
 */
package image.compress;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * image file check util
 */
class ImageFileUtil {
    private static final String JPG_EXT = "jpg";
    private static final String JPEG_EXT = "jpeg";
    private static final String PNG_EXT = "png";
    private static final String WEBP_EXT = "webp";
    private static final String GIF_EXT = "gif";

    private static List<String> IMAGE_EXTENSIONS = new ArrayList<>();

    static {
        IMAGE_EXTENSIONS.add(JPG_EXT);
        IMAGE_EXTENSIONS.add(JPEG_EXT);
        IMAGE_EXTENSIONS.add(PNG_EXT);
        IMAGE_EXTENSIONS.add(WEBP_EXT);
        IMAGE_EXTENSIONS.add(GIF_EXT);
    }

    static boolean isImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Compares the text after the last dot exactly, ignoring case, so "a/b.PNG" matches "png";
        // with no dot, the whole path is compared.
        return IMAGE_EXTENSIONS.contains(path.substring(path.lastIndexOf(".")+1, path.length()).toLowerCase());
    }

    static boolean isJpeg(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The slice keeps the dot and is tested with contains, so ".jpg" and ".JPEG" both match.
        // The path must contain a dot, or substring gets index -1 and throws.
        String lowerCasePath = path.substring(path.lastIndexOf("."), path.length()).toLowerCase();
        return lowerCasePath.contains(JPG_EXT) || lowerCasePath.contains(JPEG_EXT);
    }

    static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return ".jpg";
        }
        // The extension is returned with its leading dot; an empty path falls back to ".jpg".
        return path.substring(path.lastIndexOf("."), path.length());
    }

    // fileSize is given in KB
    static boolean isFileLargerThan(int fileSize, String path) {
        if (fileSize > 0) {
            File input = new File(path);
            if (!input.exists()) {
                return false;
            }

            long size = input.length();
            // The limit is converted from KB to bytes by shifting left by 10. A limit of 200 means
            // 204800 bytes, and a file of exactly that size does not count as larger. A limit of
            // zero or less skips the check and returns true.
            if (size <= fileSize << 10) return false;
        }
        return true;
    }
}
