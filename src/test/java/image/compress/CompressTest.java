/*
 * Runs CompressBuilder with native graphics on a real JPEG and on a missing file. compress()
 * configures the builder with ignoreBy(150) and a cache subdirectory as target. It stores the file
 * from onSuccess or the throwable from onError in an AtomicReference. It then polls up to 200
 * rounds of 50 ms, about 10 s, idling the main looper so the callback can run.
 */
package image.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the builder as FeedbackModelImpl does and waits for the callback on the main thread. */
    private Object compress(File source) throws InterruptedException {
        // The listener writes here and the polling loop reads it, so the first non-null value ends
        // the wait.
        final AtomicReference<Object> result = new AtomicReference<>();
        File dir = new File(context.getCacheDir(), "compress");
        // Creates the target directory if it is absent; its return value is not checked.
        dir.mkdirs();
        CompressBuilder.with(context).load(source).ignoreBy(150).setTargetDir(dir.getAbsolutePath()).setCompressListener(new OnCompressListener() {
            @Override public void onStart() { }
            @Override public void onSuccess(File file) { result.set(file); }
            @Override public void onError(Throwable e) { result.set(e); }
        }).launch();
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    @Test
    public void largeJpegBecomesSmallerFileWithinLimit() throws Exception {
        Bitmap big = Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // A full-frame gradient, saved at quality 100, makes a large source file.
        paint.setShader(new LinearGradient(0, 0, 3000, 4000, Color.RED, Color.BLUE, Shader.TileMode.CLAMP));
        new Canvas(big).drawPaint(paint);
        File source = new File(context.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            big.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        Object result = compress(source);

        assertTrue(String.valueOf(result), result instanceof File);
        File file = (File) result;
        // The output must be a smaller file than the source, not merely a different one.
        assertTrue(file.length() < source.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to read the output size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // 3000x4000 has ratio 0.75 and a long side in [1664, 4990): sample size 2
        assertEquals(1500, bounds.outWidth);
        // Both sides halved by sample size 2: 3000/2 = 1500 and 4000/2 = 2000.
        assertEquals(2000, bounds.outHeight);
    }

    @Test
    public void missingFileGivesError() throws Exception {
        // A source path that does not exist must reach onError rather than onSuccess.
        Object result = compress(new File(context.getFilesDir(), "gone.jpg"));
        assertTrue(String.valueOf(result), result instanceof Throwable);
    }
}
