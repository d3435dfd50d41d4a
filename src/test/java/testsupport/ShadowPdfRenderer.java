/*
 * Emulates PdfRenderer on the JVM by scanning the PDF source as text. The constructor reads the
 * whole file once and records each page's MediaBox width and height. getPageCount and openPage
 * serve from that list. openPage builds a real Page object whose ShadowPage gets the recorded
 * size, so getWidth and getHeight answer from it, while rendering only paints the target bitmap
 * white.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The JVM host has no native PDF engine behind the platform's PdfRenderer: this one reads the document's pages and
 * their MediaBox sizes (in points) from the file; a page renders as a blank white sheet.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * One [width, height] pair in points per matched page, in the order the pages appear in the
     * file.
     */
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        // ISO-8859-1 maps every byte to one char, so binary streams in the file can't break
        // decoding and the regex sees the raw bytes.
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("not a PDF document");
        // The \b keeps /Type/Pages from matching, and [^>]*? stops the search at the end of the
        // page's dictionary, so only a MediaBox of four whole numbers within that dictionary
        // counts.
        Matcher page = Pattern.compile("/Type\\s*/Page\\b[^>]*?/MediaBox\\s*\\[\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s*]").matcher(text);
        while (page.find()) {
            // Width is x2 minus x1 and height is y2 minus y1, so [0 0 612 792] gives 612 by 792.
            pages.add(new int[]{Integer.parseInt(page.group(3)) - Integer.parseInt(page.group(1)),
                    Integer.parseInt(page.group(4)) - Integer.parseInt(page.group(2))});
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The renderer argument is null, but ShadowPage's constructor ignores both arguments, so
        // it is never used.
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, null), ClassParameter.from(int.class, index));
        ShadowPage shadow = Shadow.extract(page);
        // An index outside 0 to getPageCount()-1 throws IndexOutOfBoundsException from the list.
        shadow.size = pages.get(index);
        return page;
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @RealObject
        private PdfRenderer.Page realPage;
        private int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // The clip, transform and render mode are ignored, and the whole bitmap becomes opaque
            // white.
            destination.eraseColor(0xFFFFFFFF);
        }

        @Implementation
        protected void close() {
        }
    }
}
