/*
 * Covers the family-member screens against the fake server's mirror tables: listing members,
 * adding one with or without a phone, editing, unlinking and deleting. The add and edit screens
 * collect each field through a separate picker activity, and the pick helper replays that round
 * trip by opening the started picker, driving it and returning its result to the calling screen.
 * The fillIn helper chains three of those pickers, then the date dialog, in a fixed order. The
 * member and memberBean helpers read results back, from the server's table and from the intent the
 * list hands to the edit screen.
 */
package incloud.enn.cn.laikang.activities.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean;
import incloud.enn.cn.laikang.service.TestLogin;

/** Jobs 30-33: the family list, adding a member (with and without phone) through the pickers, editing and removing one. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobTest extends AppScreenTestBase {

    /** Opens the picker the screen started, lets the user drive it, and hands its result back to the screen. */
    private <T extends Activity> void pick(Activity screen, Class<T> picker, Consumer<T> drive) {
        // The picker must have been started by the screen already, because the request intent is
        // taken from what the screen started.
        Intent request = started(screen, picker);
        T opened = open(picker, request);
        drive.accept(opened);
        // Checked before the result is read: a picker that has not finished has no final result
        // code to pass back.
        assertTrue(opened.isFinishing());
        // Returning the result with the original request intent lets the screen match it to the
        // field that asked.
        shadowOf(screen).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Relationship, name and birthday through their pickers. */
    private void fillIn(AddMemberActivity screen, String relation, String name) {
        // The relationship comes first; in the add-with-phone test, picking a son's relationship
        // alone sets the gender.
        click(screen, R.id.member_type_layout);
        pick(screen, UpdataSpnnerActivity.class, p -> {
            row(p.findViewById(R.id.recycler_view), relation).performClick();
            click(p, R.id.title_classical_right);
        });
        click(screen, R.id.member_name_layout);
        pick(screen, UpdataNameActivity.class, p -> {
            type(p, R.id.et_name, name);
            click(p, R.id.title_classical_right);
        });
        click(screen, R.id.member_birthday_layout);
        // The birthday dialog is confirmed with its preset date.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /**
     * Returns the first member with that name in the server's table, or null when there is none,
     * which is how deletion is checked.
     */
    private Map<String, Object> member(String name) {
        // The loop walks a copy of the server's list rather than the live table.
        for (Map<String, Object> member : new java.util.ArrayList<>(server.<List<Map<String, Object>>>table("mirror.members"))) {
            if (name.equals(member.get("name"))) return member;
        }
        return null;
    }

    /** Adds a member without phone on the add screen (with the avatar from the photo picker when one is given). */
    private void addWithoutPhone(String relation, String name, File avatar) throws Exception {
        // Opened with no intent extras, so the screen starts in its default add mode.
        AddMemberActivity screen = open(AddMemberActivity.class, null);
        // Switching to the no-phone option first means the submit does not require a phone number
        // or SMS code.
        click(screen, R.id.add_member_phone_no);
        fillIn(screen, relation, name);
        if (avatar != null) {
            click(screen, R.id.member_icon_layput);
            // The photo is passed straight to the screen's result callback with request code 233
            // instead of through a started picker.
            shadowOf(screen).callOnActivityResult(233, Activity.RESULT_OK, picked(avatar));
        }
        click(screen, R.id.btn_submit);
        // Waiting for the screen to finish proves the add succeeded before callers query the list
        // or the server.
        waitUntil(screen::isFinishing);
    }

    @Test
    public void familyListOpensTheMemberFromMineAndReturnsItToTheMirror() throws Exception {
        TestLogin.signIn(server, "13800013001");
        addWithoutPhone("母亲", "王芳", null);

        FamilyMemberActivity mine = open(FamilyMemberActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.swipe_target);
        // List rows are flattened with a separator, so the name and relationship appear as one
        // joined entry.
        waitUntil(() -> texts(list).contains("王芳|母亲"));
        row(list, "王芳").performClick();
        // Opened from the profile side, tapping a member starts the edit screen with that member
        // as a serializable extra.
        assertEquals("王芳", ((MemberBean) started(mine, MemberUpdataActivity.class).getSerializableExtra("memberBean")).getName());

        // The FROM extra set to the mirror value switches the same list into picking mode.
        FamilyMemberActivity mirror = open(FamilyMemberActivity.class, new Intent(app, FamilyMemberActivity.class)
                .putExtra(FamilyMemberActivity.Companion.getFROM(), FamilyMemberActivity.Companion.getFROM_MIRROR()));
        RecyclerView mirrorList = mirror.findViewById(R.id.swipe_target);
        waitUntil(() -> texts(mirrorList).contains("王芳"));
        row(mirrorList, "王芳").performClick();
        // In picking mode a tap returns the member as an OK result instead of opening the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        assertEquals("王芳", ((MemberBean) shadowOf(mirror).getResultIntent().getSerializableExtra("memberBean")).getName());
    }

    @Test
    public void addWithPhoneNeedsTheRightSmsCode() throws Exception {
        TestLogin.signIn(server, "13800013011");
        AddMemberActivity screen = open(AddMemberActivity.class, null);
        fillIn(screen, "儿子", "李明");
        assertEquals("男", texts(screen.findViewById(R.id.member_gender)).replace("|", ""));
        type(screen, R.id.member_phone, "13800013012");
        click(screen, R.id.send_code);
        // The code the server issued is read from its codes table, because the test needs the real
        // value to type.
        String code = until("a code", () -> server.<Map<String, String>>table("mirror.codes").get("13800013012"));

        // Picks a code guaranteed to differ from the issued one: if the issued code is all zeros
        // it types all ones, otherwise all zeros.
        type(screen, R.id.member_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_submit);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        click(screen, R.id.send_code);
        // Polls until the server stores a different code, so the second attempt cannot reuse the
        // first code.
        String second = until("a new code", () -> {
            String issued = server.<Map<String, String>>table("mirror.codes").get("13800013012");
            return code.equals(issued) ? null : issued;
        });
        type(screen, R.id.member_code, second);
        click(screen, R.id.btn_submit);
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The member is saved with the phone, and with the gender the relationship picker set.
        assertEquals("13800013012", member("李明").get("mobile"));
        assertEquals(1, member("李明").get("gender"));
    }

    @Test
    public void addWithoutPhoneUploadsTheAvatar() throws Exception {
        TestLogin.signIn(server, "13800013021");
        addWithoutPhone("父亲", "张伟", photo("member.png"));
        // The icon stored on the server must be a URL under the fake server's file path, proving
        // the upload ran before the submit.
        assertTrue(String.valueOf(member("张伟").get("icon")).startsWith(server.base() + "/main/files/"));
    }

    @Test
    public void memberIsEditedUnlinkedAndDeleted() throws Exception {
        LoginRespBean user = TestLogin.signIn(server, "13800013031");
        addWithoutPhone("配偶", "赵敏", null);
        FamilyMemberActivity family = open(FamilyMemberActivity.class, null);
        waitUntil(() -> texts(family.findViewById(R.id.swipe_target)).contains("赵敏"));
        row(family.findViewById(R.id.swipe_target), "赵敏").performClick();

        // The edit screen is followed from the intent the list started, so it receives the member
        // exactly as the list passed it.
        MemberUpdataActivity edit = follow(family, MemberUpdataActivity.class);
        // The first press of the update button comes before any field is changed; the second,
        // after the new name is picked, is the one the test expects to save and finish.
        click(edit, R.id.updata_btn);
        click(edit, R.id.member_name_layout);
        pick(edit, UpdataNameActivity.class, p -> {
            type(p, R.id.et_name, "赵敏敏");
            click(p, R.id.title_classical_right);
        });
        click(edit, R.id.updata_btn);
        waitUntil(edit::isFinishing);
        assertTrue(member("赵敏敏") != null);

        // A fresh bean is fetched from the list each time, so the next screen gets the member as
        // it is after the previous step.
        MemberUpdataActivity again = open(MemberUpdataActivity.class, new Intent(app, MemberUpdataActivity.class)
                .putExtra("memberBean", memberBean("赵敏敏")));
        click(again, R.id.remove_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil(again::isFinishing);
        // Unlinking keeps the member on the server but marks its type as -1.
        assertEquals(-1, member("赵敏敏").get("type"));

        MemberUpdataActivity last = open(MemberUpdataActivity.class, new Intent(app, MemberUpdataActivity.class)
                .putExtra("memberBean", memberBean("赵敏敏")));
        click(last, R.id.delete_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil(last::isFinishing);
        // Deleting removes the member entirely, so the lookup returns null.
        assertEquals(null, member("赵敏敏"));
    }

    @Test
    public void genderPickedWhileEditingIsSaved() throws Exception {
        TestLogin.signIn(server, "13800013041");
        addWithoutPhone("配偶", "孙丽", null);
        MemberUpdataActivity edit = open(MemberUpdataActivity.class, new Intent(app, MemberUpdataActivity.class)
                .putExtra("memberBean", memberBean("孙丽")));
        click(edit, R.id.updata_btn);
        click(edit, R.id.member_gender_layout);
        pick(edit, UpdataSpnnerActivity.class, p -> {
            row(p.findViewById(R.id.recycler_view), "男").performClick();
            click(p, R.id.title_classical_right);
        });
        // The picked gender shows on the edit screen before it is saved.
        assertEquals("男", texts(edit.findViewById(R.id.member_gender)).replace("|", ""));
        click(edit, R.id.updata_btn);
        waitUntil(edit::isFinishing);
        // Male is stored as gender 1, matching the value the add-with-phone test expects.
        assertEquals(1, member("孙丽").get("gender"));
    }

    /** The member as the family list hands it to the edit screen. */
    private MemberBean memberBean(String name) throws Exception {
        FamilyMemberActivity family = open(FamilyMemberActivity.class, null);
        waitUntil(() -> texts(family.findViewById(R.id.swipe_target)).contains(name));
        row(family.findViewById(R.id.swipe_target), name).performClick();
        return (MemberBean) started(family, MemberUpdataActivity.class).getSerializableExtra("memberBean");
    }
}
