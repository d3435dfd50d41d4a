/*
 * Drives the discover publish page, opened from the feed's title button. A post with text and one
 * picture is uploaded and then heads the feed. A picture file that is gone lets the loading dialog
 * close while the page stays open. The add tile shows its drawable. An empty post is refused with
 * a notice. openFrom replays the intent the feed started, and choose answers the photo picker the
 * way the picker answers the page.
 */
package incloud.enn.cn.laikang.activities.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.discover.event.DiscoverPublishEvent;
import incloud.enn.cn.laikang.activities.discover.view.DiscoverPublishActivity;
import incloud.enn.cn.laikang.fragment.discover.DiscoverTestBase;
import incloud.enn.cn.laikang.fragment.discover.view.DiscoverTabFragment;

/** Publishing to discover from the feed's title, with a picture; the post then heads the feed. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverPublishActivityTest extends DiscoverTestBase {

    private DiscoverPublishActivity openFrom(DiscoverTabFragment feed) {
        // The feed's right title button starts the page. The intent is taken from the feed's
        // activity and used to build the real page.
        feed.getView().findViewById(R.id.title_classical_right).performClick();
        Intent intent = shadowOf(feed.getActivity()).getNextStartedActivity();
        return start(Robolectric.buildActivity(DiscoverPublishActivity.class, intent));
    }

    /** Adds the file as the post's picture: the add tile, 从相册选择, and the picker's answer. */
    private RecyclerView choose(DiscoverPublishActivity page, File photo) {
        RecyclerView pics = page.findViewById(R.id.rv_add_pics);
        // While no picture is chosen, position 0 is the add tile.
        row(pics, 0).performClick();
        // The latest dialog is the source chooser the add tile opened. btn_photo is its album
        // choice, and it starts the picker whose intent is read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The chosen path goes back under SELECTED_PHOTOS, as the result of the picker intent the
        // page started.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        return pics;
    }

    @Test
    public void postWithPictureHeadsTheFeed() throws Exception {
        logIn("13800002001");
        DiscoverTabFragment feed = feed();
        DiscoverPublishActivity page = openFrom(feed);
        ((EditText) page.findViewById(R.id.et_content)).setText("今天走了一万步");

        // A few bytes in a .jpg temp file are enough to be uploaded.
        File photo = File.createTempFile("walk", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        RecyclerView pics = choose(page, photo);
        // Two items: one more than the single add tile shown before choosing.
        assertEquals(2, pics.getAdapter().getItemCount());

        page.findViewById(R.id.title_classical_right).performClick();
        // The test waits for the page's publish event, and the page must be finishing by then.
        await(DiscoverPublishEvent.class);
        assertTrue(page.isFinishing());
        // The feed is read only after its loading ends, so row 0 reflects the new post.
        waitUntil(() -> !loading(feed));
        RecyclerView list = feed.getView().findViewById(R.id.swipe_target);
        assertEquals("今天走了一万步", text(row(list, 0), R.id.discover_content));
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.discover_images)).getChildCount());
        // This confirms the picture went through the file upload request and not only the publish
        // request.
        assertTrue(server.log.contains("POST /main/common/fileUpload"));
    }

    @Test
    public void failedPictureUploadClosesTheLoadingDialog() throws Exception {
        logIn("13800002003");
        DiscoverPublishActivity page = openFrom(feed());
        ((EditText) page.findViewById(R.id.et_content)).setText("今天走了一万步");

        File photo = File.createTempFile("walk", ".jpg");
        assertTrue(photo.delete());                          // gone from the phone before it is sent: the upload fails
        choose(page, photo);

        page.findViewById(R.id.title_classical_right).performClick();
        // Right after the tap, the latest dialog is the loading dialog. Waiting for it to close
        // shows that the failed upload dismisses it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(() -> !loading.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void addTileShowsTheAddPicture() throws Exception {
        logIn("13800002004");
        DiscoverPublishActivity page = openFrom(feed());
        SimpleDraweeView tile = row(page.findViewById(R.id.rv_add_pics), 0).findViewById(R.id.iv_src);
        assertTrue(tile.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res:///" + R.drawable.sns_add_item)).build()));
    }

    @Test
    public void emptyPostIsNotSent() throws Exception {
        logIn("13800002002");
        DiscoverPublishActivity page = openFrom(feed());
        // Counting is done on a copy of the log, which the server may still append to. The count
        // from before the tap must equal the count after it.
        int sent = Collections.frequency(new ArrayList<>(server.log), "POST /main/dynamic/publish");
        page.findViewById(R.id.title_classical_right).performClick();
        assertEquals("请输入发布内容", notice());
        assertFalse(page.isFinishing());
        assertEquals(sent, Collections.frequency(new ArrayList<>(server.log), "POST /main/dynamic/publish"));
    }
}
