/*
 * Opens PDFActivity with the name and url extras, checks that the name becomes the title, and
 * waits for PDFView to show the first rendered page as a bitmap. Rendering goes through
 * ShadowPdfRenderer and its page shadow, with native graphics so the bitmap has real dimensions.
 */
package incloud.enn.cn.laikang.activities.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.lidong.pdf.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import testsupport.ShadowPdfRenderer;

/** A PDF report the PHR page hands over (PhrPlugin's intent: name, url), downloaded and shown page by page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PDFActivityTest extends AppScreenTestBase {

    @Test
    public void downloadsAndShowsThePdf() throws Exception {
        Intent intent = new Intent(app, PDFActivity.class).putExtra("name", "体检报告.pdf")
                .putExtra("url", server.base() + "/h5/phr/report.pdf?userId=10001");
        PDFActivity screen = open(PDFActivity.class, intent);
        assertEquals("体检报告.pdf", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        PDFView pdf = screen.findViewById(R.id.pdf_view);
        // The download and rendering complete asynchronously, so the test waits until the view
        // holds a drawable.
        waitUntil(() -> pdf.getDrawable() != null);
        BitmapDrawable page = (BitmapDrawable) pdf.getDrawable();
        assertEquals(298, page.getBitmap().getWidth());
        assertEquals(420, page.getBitmap().getHeight());
    }
}
