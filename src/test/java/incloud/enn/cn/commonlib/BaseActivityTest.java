/*
 * Runs a BaseActivity subclass under Robolectric to check four things. The base layout puts the
 * subclass's title layout in the toolbar and its content layout in the main view. The title colour
 * becomes the toolbar background. BaseActivityManager reports the live screen as top activity
 * until the screen is destroyed. The second test drives the loading dialog and then the notice
 * dialog through ShadowDialog.getLatestDialog, so each check reads the dialog opened just before
 * it.
 */
package incloud.enn.cn.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import incloud.enn.cn.commonlib.utils.BaseActivityManager;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /** A screen as the app writes them: a title layout, a content layout, a title colour. */
    public static class TitledScreen extends BaseActivity {
        /**
         * Sets the text that the first test later finds inside R.id.main_view; text2 exists only
         * in simple_list_item_2, the content layout.
         */
        @Override public void afterView() {
            ((TextView) findViewById(android.R.id.text2)).setText("content");
        }
        @Override public int getMainContentResId() { return android.R.layout.simple_list_item_2; }
        /**
         * The toolbar layout is simple_list_item_1, so its text1 view is what the first test looks
         * for inside R.id.base_toolbar.
         */
        @Override public int getToolBarResID() { return android.R.layout.simple_list_item_1; }
        @Override public Boolean isKeepFullScreen() { return false; }
        /**
         * Returns a colour resource id, not a colour value; the test resolves it with
         * ContextCompat.getColor before comparing it with the toolbar's ColorDrawable.
         */
        @Override public int setTitleColor() { return R.color.main_green; }
    }

    @Test
    public void showsTitleAndContentUnderBaseLayoutAndTracksTopActivity() {
        ActivityController<TitledScreen> controller = Robolectric.buildActivity(TitledScreen.class).setup();
        TitledScreen screen = controller.get();

        ViewGroup toolbar = screen.findViewById(R.id.base_toolbar);
        ViewGroup main = screen.findViewById(R.id.main_view);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(toolbar.findViewById(android.R.id.text1) != null);
        assertEquals(ContextCompat.getColor(screen, R.color.main_green), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("content", ((TextView) main.findViewById(android.R.id.text2)).getText().toString());
        assertSame(screen, BaseActivityManager.getInstance().getTopActivity());

        // Only the full lifecycle down to destroy is expected to drop the screen from
        // BaseActivityManager; the check is that it is no longer top, not which activity is.
        controller.pause().stop().destroy();
        assertNotSame(screen, BaseActivityManager.getInstance().getTopActivity());
    }

    @Test
    public void loadingAndNoticeDialogs() {
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();
        screen.showDialog();
        // getLatestDialog gives the most recently shown dialog, so it must be read right after
        // showDialog and before showNotice opens another.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.dismissDialog();
        assertFalse(loading.isShowing());

        final boolean[] clicked = {false};
        screen.showNotice("已保存", Gravity.CENTER, "知道了", v -> clicked[0] = true);

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("已保存", ((TextView) notice.findViewById(R.id.notice_text)).getText().toString());
        TextView button = notice.findViewById(R.id.btn_confirm);
        assertEquals(View.VISIBLE, button.getVisibility());
        // One click is expected both to run the caller's listener and to dismiss the notice.
        button.performClick();
        assertTrue(clicked[0]);
        assertFalse(notice.isShowing());
    }
}
