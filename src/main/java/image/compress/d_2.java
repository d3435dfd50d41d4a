package image.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Builder of one compression: source file, size below which the file is kept as it is (KB),
 * target folder and listener; {@link #a()} starts it on a worker thread and reports on the main thread.
 */
public class d_2 {
    private File file;
    private int ignoreSize;
    private String targetDir;
    private e_2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private d_2(Context context) {
        this.targetDir = context.getCacheDir().getAbsolutePath();
    }

    public static d_2 a(Context context) {
        return new d_2(context);
    }

    public d_2 a(File file) {
        this.file = file;
        return this;
    }

    public d_2 b(int size) {
        this.ignoreSize = size;
        return this;
    }

    public d_2 b(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public d_2 a(e_2 listener) {
        this.listener = listener;
        return this;
    }

    public void a() {
        if (listener != null) listener.a();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(result);
                        }
                    });
                } catch (final Throwable e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws Exception {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        String path = file.getAbsolutePath();
        if (!ImageFileUtil.isImage(path) || !ImageFileUtil.isFileLargerThan(ignoreSize, path)) {
            return file;
        }
        File out = new File(targetDir, System.currentTimeMillis() + ImageFileUtil.getExtension(path));
        return new ImageCompressor(path, out).compressToFile();
    }

    private void post(Runnable runnable) {
        if (listener != null) handler.post(runnable);
    }
}
