package com.lidong.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Stand-in for the lidong android_pdf viewer (com.lidong.pdf, not served): fileFromLocalStorage downloads the file
 * at a URL into the cache (named fileName) and shows its first page with the platform's PdfRenderer.
 */
public class PDFView extends ImageView {
    /**
     * This is stored but never read, so the stub does not swipe; the library pages through the
     * document in the chosen direction.
     */
    private boolean swipeVertical;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeVertical(boolean swipeVertical) {
        this.swipeVertical = swipeVertical;
    }

    public void fileFromLocalStorage(final OnPageChangeListener pageChange, final OnLoadCompleteListener loadComplete,
                                     final OnDrawListener draw, final String fileUrl, final String fileName) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File file = new File(getContext().getCacheDir(), fileName == null ? "file.pdf" : fileName);
                try (InputStream in = new URL(fileUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                final int count = renderer.getPageCount();
                // Only page 0 is rendered, and onPageChanged always reports page 1; the library
                // lets the user move through every page.
                PdfRenderer.Page page = renderer.openPage(0);
                final Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                renderer.close();
                main.post(() -> {
                    setImageBitmap(bitmap);
                    loadComplete.loadComplete(count);
                    pageChange.onPageChanged(1, count);
                    draw.onLayerDrawn(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight(), 0);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
