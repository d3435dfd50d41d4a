/*
 * Opens a CMS article the way the app does, through CmsWebActivityCompanion.start from a calling
 * activity, then checks what the page hands its WebView. A stored article is loaded with its
 * title, and its font size is rewritten to the screen's density. An unknown id ends on the bundled
 * error page.
 */
package incloud.enn.cn.laikang.activities.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;

/** A CMS article by its id, as the Mine tab's "关于我们" row opens it. */
@RunWith(RobolectricTestRunner.class)
public class CmsWebActivityTest extends AppScreenTestBase {

    private CmsWebActivity open(String infoId) {
        // A bare Activity serves only as the caller, so the intent the companion starts can be
        // captured and then used to open the real page.
        android.app.Activity caller = open(android.app.Activity.class, null);
        CmsWebActivity.CmsWebActivityCompanion.start(caller, "关于我们", infoId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return open(CmsWebActivity.class, intent);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void showsTheArticleWithItsTitleAndScreenSizedText() throws Exception {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", 101);
        article.put("title", "关于来康");
        article.put("content", "<p style='font-size:32px'>来康是一款健康管理应用</p>");
        ((List<Map<String, Object>>) server.store.get("health.activities")).add(article);

        CmsWebActivity page = open("101");
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.enn_WebView));
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        // The content's 32px is expected back as 16 times the density. At density 1.0 the check
        // looks for font-size:16px; at 2.0 it looks for 32px.
        int px = Math.round(16 * page.getResources().getDisplayMetrics().density);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("font-size:" + px + "px'>来康是一款健康管理应用"));
        assertEquals("关于来康", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void unknownArticleShowsTheErrorPage() throws Exception {
        CmsWebActivity page = open("999");
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.enn_WebView));
        // No article has id 999, so the wait ends only when the error asset is the last URL
        // loaded.
        waitUntil(() -> "file:///android_asset/error.html".equals(web.getLastLoadedUrl()));
    }
}
