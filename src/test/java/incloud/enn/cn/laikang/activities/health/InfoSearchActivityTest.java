/*
 * Builds the search screen through a Robolectric controller, so a test can pause and resume it. A
 * search started from the keyboard action opens the results screen with the text and the source
 * the search screen was given, and is then kept in the history. Reopening the screen redraws the
 * history, keeping the five newest, newest first. An empty text is refused with a notice.
 */
package incloud.enn.cn.laikang.activities.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.info.InfoResultActivity;
import incloud.enn.cn.laikang.activities.health.info.InfoSearchActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoSearchActivityTest extends ScreenTestBase {
    /**
     * setup() takes the screen through create, start and resume, so it is ready for input.
     */
    private ActivityController<InfoSearchActivity> search(int source) {
        return Robolectric.buildActivity(InfoSearchActivity.class, new Intent(app, InfoSearchActivity.class)
                .putExtra(InfoSearchActivity.Companion.getOPEN_SOURCE(), source)).setup();
    }

    /** Job 14: a search opens the results with its text and source; the history keeps the five newest, a tap refills the field. */
    @Test
    public void searchOpensResultsAndHistoryKeepsFiveNewest() {
        // The forum source is the one passed on to every results screen opened below.
        ActivityController<InfoSearchActivity> controller = search(InfoSearchActivity.Companion.getOPEN_SOURCE_FORUM());
        InfoSearchActivity screen = controller.get();
        EditText field = screen.findViewById(R.id.search_action);
        for (String text : new String[]{"血压", "颈椎", "睡眠", "护眼", "口腔"}) {
            field.setText(text);
            // The keyboard's search action starts the search, just as the user's enter key would.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(InfoResultActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(text, opened.getStringExtra("searchValue"));
            // The forum source reaches the results as 3.
            assertEquals(3, opened.getIntExtra("OPEN_SOURCE", -1));
        }
        // A hot word starts its search without using the field.
        clickText(screen.getWindow().getDecorView(), "春季养生"); // a hot word searches at once
        assertEquals("春季养生", shadowOf(screen).getNextStartedActivity().getStringExtra("searchValue"));
        // Pausing and resuming makes the screen redraw its history list.
        controller.pause().resume();
        // Six searches were made and only five are kept, so "血压", the oldest, is gone.
        assertEquals("春季养生|口腔|护眼|睡眠|颈椎|", texts(screen.findViewById(R.id.search_history_layout)));
        // A history row puts its text back into the field.
        row(screen.findViewById(R.id.search_history_layout), "睡眠").performClick();
        assertEquals("睡眠", field.getText().toString());
    }

    /** Job 14: an empty text is refused with a notice and opens nothing. */
    @Test
    public void emptyTextIsRefused() {
        // The info source; the field is left empty.
        InfoSearchActivity screen = search(InfoSearchActivity.Companion.getOPEN_SOURCE_INFO()).get();
        ((EditText) screen.findViewById(R.id.search_action)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Nothing is started for an empty text.
        assertNull(shadowOf(screen).getNextStartedActivity());
        notice("请输入搜索内容");
    }
}
