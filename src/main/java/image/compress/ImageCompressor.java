/*
 * Shrinks an image file into a JPEG on disk. The constructor reads only the source dimensions and,
 * for JPEG paths, its EXIF data. compressToFile then picks a sample size from those dimensions,
 * decodes the downsampled bitmap, rotates it to match the EXIF orientation, encodes it at JPEG
 * quality 60 and writes the bytes to the output file. calculateInSampleSize rounds the stored
 * dimensions to even values in place.
 */
package image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * compressor core
 */
class ImageCompressor {
    private int width;
    private int height;
    /**
     * Null for non-JPEG paths, which makes rotateByExif return its input unchanged.
     */
    private ExifInterface exifInterface;
    private File outputFile;
    private String sourcePath;

    ImageCompressor(String path, File outputFile) throws IOException {
        if (ImageFileUtil.isJpeg(path)) {
            exifInterface = new ExifInterface(path);
        }

        this.outputFile = outputFile;
        this.sourcePath = path;

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels, so the
        // returned bitmap is ignored.
        option.inJustDecodeBounds = true;
        option.inSampleSize = 1;

        BitmapFactory.decodeFile(path, option);

        this.width = option.outWidth;
        this.height = option.outHeight;
    }

    /**
     * calculate sample size
     */
    private int calculateInSampleSize() {
        // Odd sides are rounded up to even and written back into the fields, e.g. 1081x1921
        // becomes 1082x1922.
        width = this.width % 2 == 1 ? this.width + 1 : this.width;
        height = this.height % 2 == 1 ? this.height + 1 : this.height;

        int longSide = Math.max(this.width, this.height);
        int shortSide = Math.min(this.width, this.height);

        float scale = ((float) shortSide / longSide);
        // Shapes from square down to 16:9 step by the long side: 4000x3000 (scale 0.75) gives 2,
        // and 1600x1200 gives 1.
        if (scale <= 1 && scale > 0.5625) {

            if (longSide < 1664) {
                return 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }

        } else if (scale <= 0.5625 && scale > 0.5) {
            // For shapes between 16:9 and 2:1 the result is one step per 1280 px of long side,
            // with a minimum of 1, e.g. 1920x1080 gives 1.
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // For shapes narrower than 2:1 this equals ceil(shortSide / 1280): 8000x2000 has scale
            // 0.25, and 8000 / 5120 = 1.56, which gives 2.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    private Bitmap rotateByExif(Bitmap bitmap) {
        if (exifInterface == null) return bitmap;
        Matrix matrix = new Matrix();

        int degree =0;
        // Only the three pure rotations are mapped; any other orientation value, including a
        // missing tag, leaves degree at 0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }

        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    File compressToFile() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize();

        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap rotatedBitmap = rotateByExif(bitmap);
        // Encoded into memory first, so the output file is only opened after encoding has
        // finished.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        rotatedBitmap.recycle();

        FileOutputStream fos = new FileOutputStream(outputFile);
        // The finally block closes the file stream even if the write throws.
        try {
            fos.write(stream.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        stream.close();
        return outputFile;
    }
}
