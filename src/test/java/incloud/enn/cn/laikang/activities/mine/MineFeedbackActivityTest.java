/*
 * Feedback is checked end to end: submitting with no text shows a prompt toast, then text plus a
 * photo handed back as a picker result is submitted, the screen finishes, and the last entry of
 * the server's "mine.suggestions" holds the text and a JSON list with the uploaded photo's URL. A
 * second test types styled text containing an emoji and expects only the plain letters to remain.
 */
package incloud.enn.cn.laikang.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.AppScreenTestBase;
import incloud.enn.cn.laikang.activities.mine.feedback.view.MineFeedbackActivity;
import incloud.enn.cn.laikang.service.TestLogin;

/** Feedback text with a photo: the photo is uploaded, then the text with the photo's URL is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class MineFeedbackActivityTest extends AppScreenTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void sendsTextAndPhotoAndThanks() throws Exception {
        TestLogin.signIn(server, "13800003001");
        MineFeedbackActivity screen = open(MineFeedbackActivity.class, null);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        // Request code 233 is the one the screen handles as a photo pick; the result intent
        // carries the photo built by the base class helpers.
        shadowOf(screen).callOnActivityResult(233, Activity.RESULT_OK, picked(photo("feedback.png")));
        screen.findViewById(R.id.btn_submit).performClick();

        // Finishing is the signal that both the upload and the submit answered.
        waitUntil(screen::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> kept = (List<Map<String, Object>>) server.store.get("mine.suggestions");
        Map<String, Object> feedback = kept.get(kept.size() - 1);
        assertEquals("希望增加夜间模式", feedback.get("suggestion"));
        // replace undoes JSON's escaped slashes before matching; the pattern allows any prefix on
        // the stored file name under /main/files/.
        assertTrue(String.valueOf(feedback.get("imgUrlJsons")).replace("\\/", "/").matches("\\[\\{\"imgUrl\":\"" + server.base() + "/main/files/.*feedback.png\"}]"));
    }

    @Test
    public void styledTextWithAnEmojiIsTypedWithoutTheEmoji() throws Exception {
        TestLogin.signIn(server, "13800003002");
        MineFeedbackActivity screen = open(MineFeedbackActivity.class, null);
        // One emoji as a surrogate pair after two letters, with a span over all three characters
        // as a composing IME text would carry; the result "ab" means the pair is dropped even with
        // the span present.
        SpannableString composing = new SpannableString("ab\uD83D\uDE00");   // as an IME hands over its composing text
        composing.setSpan(new UnderlineSpan(), 0, composing.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        EditText content = screen.findViewById(R.id.et_content);
        content.setText(composing);
        assertEquals("ab", content.getText().toString());
    }
}
