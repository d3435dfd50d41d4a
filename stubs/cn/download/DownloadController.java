package cn.download;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the partner download helper cn.download.DownloadController: downloads one URL into a file on a
 * worker thread, reporting the total size, the progress in percent, the file when finished, or a failure, on the
 * main thread.
 */
public class DownloadController {
    public static final DownloadController instance = new DownloadController();

    public interface DownloadListener {
        void onFailed();

        void onProgress(int progress);

        void onTotalSize(int totalSize);

        void onFinished(@NotNull File file);

        void onPaused();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private File file;
    private String url;
    private DownloadListener listener;
    private Thread worker;
    private File downloading;

    /** Sets the download to run: the URL, the file it goes to and who hears of it. */
    public synchronized void start(File file, String url, DownloadListener listener) {
        this.file = file;
        this.url = url;
        this.listener = listener;
    }

    /** Downloads the file set by start from the beginning, unless that file is already being downloaded. */
    public synchronized void restartDownload() {
        if (worker != null && worker.isAlive() && file.equals(downloading)) return;
        downloading = file;
        final File target = file;
        final String from = url;
        final DownloadListener to = listener;
        worker = new Thread(() -> download(target, from, to), "download");
        worker.start();
    }

    private void download(File target, String from, DownloadListener to) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(from).openConnection();
            if (connection.getResponseCode() / 100 != 2) throw new java.io.IOException("HTTP " + connection.getResponseCode());
            int total = connection.getContentLength();
            main.post(() -> to.onTotalSize(total));
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = -1;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        main.post(() -> to.onProgress(percent));
                    }
                }
            }
            main.post(() -> to.onFinished(target));
        } catch (Exception e) {
            main.post(to::onFailed);
        }
    }
}
