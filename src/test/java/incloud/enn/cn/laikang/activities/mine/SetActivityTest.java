/*
 * Drives the settings screen in a test app against the fake server: it fills the image cache,
 * clears it, follows the about row, and shares the app. Each screen reached from settings is
 * opened from the intent that settings actually started, so the checks cover the navigation as
 * well as the target screen. The flow runs in order inside one test and shares the signed-in user
 * and the settings activity throughout.
 */
package incloud.enn.cn.laikang.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.mine.set.view.AboutActivity;
import incloud.enn.cn.laikang.activities.mine.set.view.SetActivity;
import incloud.enn.cn.laikang.activities.mine.set.view.ShareCodeActivity;
import incloud.enn.cn.laikang.fragment.publish.DiscoverCache;
import incloud.enn.cn.laikang.service.TestLogin;

/** J31d: settings: the cache's size and clearing it, about (version), and sharing the app by its download link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetActivityTest extends AppScreenTestBase {

    @Test
    public void clearsTheCacheAndOpensAboutAndShare() throws Exception {
        TestLogin.signIn(server, "13800003141");
        // The screen's cache directory is resolved through the same accessor the app uses, so the
        // test file lands where the clear action looks.
        File cache = new File(DiscoverCache.DiscoverCacheAccessor.getCacheDir());
        cache.mkdirs();
        // A 4096-byte file makes the cache non-empty, which is what gives the clear row a size
        // suffix to check.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img.jpg"))) {
            out.write(new byte[4096]);
        }
        SetActivity set = open(SetActivity.class, null);
        TextView clear = set.findViewById(R.id.tv_clear_cache);
        // Only the prefix is checked, because the formatted size text is left to the screen.
        assertTrue(clear.getText().toString().startsWith("清除缓存 ("));
        clear.performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("清除缓存", clear.getText().toString());
        // Clearing may either delete the directory or empty it, so a missing directory counts as
        // zero entries.
        assertEquals(0, cache.exists() ? cache.list().length : 0);

        set.findViewById(R.id.tv_about).performClick();
        // The about screen is opened from the intent settings started, which proves the row's
        // target before checking the screen.
        Intent about = shadowOf(set).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = open(AboutActivity.class, about);
        assertTrue(((TextView) aboutScreen.findViewById(R.id.tv_version)).getText().length() > 0);

        set.findViewById(R.id.tv_share).performClick();
        ShareCodeActivity share = open(ShareCodeActivity.class, shadowOf(set).getNextStartedActivity());
        ImageView code = share.findViewById(R.id.iv_code);
        // The code image is produced asynchronously, so the share action is only tapped once its
        // drawable exists.
        waitUntil(() -> code.getDrawable() != null);
        share.findViewById(R.id.title_classical_right).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The share button starts a chooser, and the real send intent travels inside it as
        // EXTRA_INTENT; the shared text must end with the server's download path.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.base() + "/download/app.apk"));
    }
}
