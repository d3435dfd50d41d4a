/*
 * Tests the meal photo diary screen. The first test picks a meal type, text and an album photo,
 * then saves a draft. It reopens the screen and finds the draft restored, then commits it and
 * finds it at the top of the discover feed with one image. The second test checks that an empty
 * commit asks for details, and that a commit while signed out fails and keeps the screen open.
 * Screens go through the base's start, so they are destroyed after each test.
 */
package incloud.enn.cn.laikang.activities.shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.shot.model.ShotEvent;
import incloud.enn.cn.laikang.fragment.discover.DiscoverTestBase;
import incloud.enn.cn.laikang.fragment.discover.view.DiscoverTabFragment;

/** The meal photo diary: meal type, photo and text kept as a draft, then committed and listed in the feed. */
@RunWith(RobolectricTestRunner.class)
public class ShotActivityTest extends DiscoverTestBase {

    /**
     * Starts a fresh screen and registers it with the base for destruction after the test.
     */
    private ShotActivity shot() {
        return start(Robolectric.buildActivity(ShotActivity.class));
    }

    /** The grid's cell at the position as the screen shows it. */
    private static View cell(ShotActivity page, int grid, int position) {
        GridView view = page.findViewById(grid);
        // Passing no recycled view makes the adapter build the cell from its current state.
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void mealDraftIsKeptThenCommittedAndListed() throws Exception {
        logIn("13800004001");
        ShotActivity page = shot();
        // Position 1 of the type grid is the meal type that is later checked as highlighted.
        cell(page, R.id.type_grid, 1).performClick();
        ((EditText) page.findViewById(R.id.shot_input)).setText("午餐：清蒸鱼和青菜");
        // Clicking image cell 0 shows a popup, and its select_pic item starts the album screen
        // captured next.
        cell(page, R.id.img_grid, 0).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_pic).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        File photo = File.createTempFile("lunch", ".jpg");
        // The photo only needs to exist as a file with some content for the screen to take its
        // path.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 5, 6});
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // Delivers the album's answer: request code 10006 with the chosen path in the data list.
        shadowOf(page).receiveResult(album, 10006, new Intent().putStringArrayListExtra("data", chosen));
        // Saving keeps the draft and closes the screen.
        page.findViewById(R.id.save_shot_data).performClick();
        assertTrue(page.isFinishing());

        ShotActivity again = shot();
        assertEquals("午餐：清蒸鱼和青菜", ((EditText) again.findViewById(R.id.shot_input)).getText().toString());
        // The restored meal type is drawn in the highlight colour.
        assertEquals(Color.parseColor("#00AEFF"), ((TextView) cell(again, R.id.type_grid, 1)).getCurrentTextColor());
        // Two cells: the restored photo and the cell that adds another.
        assertEquals(2, ((GridView) again.findViewById(R.id.img_grid)).getAdapter().getCount());

        again.findViewById(R.id.commit_shot_data).performClick();
        // The commit finishes asynchronously; ShotEvent marks its end before the toast is checked.
        await(ShotEvent.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        // feed() loads the first page, so the committed post is row 0 with its one image.
        DiscoverTabFragment feed = feed();
        RecyclerView list = feed.getView().findViewById(R.id.swipe_target);
        assertEquals("午餐：清蒸鱼和青菜", text(row(list, 0), R.id.discover_content));
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.discover_images)).getChildCount());
    }

    @Test
    public void emptyOrSignedOutCommitIsRefused() throws Exception {
        // No logIn here, so the screen runs signed out.
        ShotActivity page = shot();
        page.findViewById(R.id.commit_shot_data).performClick();
        // With no text, the commit is refused with a notice asking for details.
        assertEquals("请添加详情", notice());

        ((EditText) page.findViewById(R.id.shot_input)).setText("晚餐：粥");
        page.findViewById(R.id.commit_shot_data).performClick();
        // With text but no login, the commit fails. The notice arrives asynchronously, so the test
        // polls for it.
        waitUntil(() -> "提交失败".equals(notice()));
        assertFalse(page.isFinishing());
    }
}
