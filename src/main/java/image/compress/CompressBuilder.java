/*
 * Compresses one image file on a new thread and reports start, success or error to a listener. The
 * target folder defaults to the app cache folder until another is set, and the ignore size
 * defaults to 0. If ImageFileUtil finds the file is not an image, or not larger than the ignore
 * size, the source file itself is returned. Otherwise ImageCompressor writes a new file named from
 * the current milliseconds plus the source extension.
 */
package image.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Builder of one compression: source file, size below which the file is kept as it is (KB),
 * target folder and listener; {@link #launch()} starts it on a worker thread and reports on the main thread.
 */
public class CompressBuilder {
    private File file;
    private int ignoreSize;
    private String targetDir;
    private OnCompressListener listener;
    /**
     * Posts through the main looper, so onSuccess and onError run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CompressBuilder(Context context) {
        this.targetDir = context.getCacheDir().getAbsolutePath();
    }

    public static CompressBuilder with(Context context) {
        return new CompressBuilder(context);
    }

    public CompressBuilder load(File file) {
        this.file = file;
        return this;
    }

    public CompressBuilder ignoreBy(int size) {
        this.ignoreSize = size;
        return this;
    }

    public CompressBuilder setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public CompressBuilder setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        // onStart runs on the caller's thread, before the worker starts.
        if (listener != null) listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throwable is caught, so errors as well as exceptions reach onError.
                    final File result = compress();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs only through post, which skips it when there is no listener.
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Throwable e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws Exception {
        if (file == null || !file.exists()) {
            // A missing or unset source fails with FileNotFoundException, which reaches onError.
            throw new FileNotFoundException(String.valueOf(file));
        }
        String path = file.getAbsolutePath();
        if (!ImageFileUtil.isImage(path) || !ImageFileUtil.isFileLargerThan(ignoreSize, path)) {
            // Files skipped by the checks above come back as the same File object, not a copy.
            return file;
        }
        // The output name is the current time in milliseconds plus the source extension, placed in
        // the target folder.
        File out = new File(targetDir, System.currentTimeMillis() + ImageFileUtil.getExtension(path));
        return new ImageCompressor(path, out).compressToFile();
    }

    private void post(Runnable runnable) {
        // Without a listener, results are dropped and nothing is posted.
        if (listener != null) handler.post(runnable);
    }
}
