/*
 * Opens the doctor list for an institution code, as NeiKengIndexActivity does, and follows a
 * doctor to chat and to their detail page. For code 100002 the server lists two doctors. The
 * first, 王医生, starts a P2P chat with account doc_wang, and the server records one contact for the
 * user. The second doctor refuses chat with a notice. Code 999999 ends on 机构不存在, and no contact
 * request is sent.
 */
package incloud.enn.cn.laikang.activities.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView;
import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.fragment.discover.DiscoverTestBase;

/** The institution's doctors (from NeiKengIndexActivity with orgCode), a doctor's page, and the chat. */
@RunWith(RobolectricTestRunner.class)
public class DoctorListActivityTest extends DiscoverTestBase {

    private DoctorListActivity doctors(String orgCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorListActivity.class).putExtra("orgCode", orgCode);
        // start is given a controller built from this intent, so the list reads orgCode from it.
        return start(Robolectric.buildActivity(DoctorListActivity.class, intent));
    }

    private static RecyclerView list(DoctorListActivity page) {
        // Rows and item counts come from the RecyclerView inside the SRecyclerView, not from the
        // wrapper.
        return ((SRecyclerView) page.findViewById(R.id.doctor_list)).getRecyclerView();
    }

    @Test
    public void doctorsOfTheInstitutionOpenTheirPageAndChat() throws Exception {
        LoginRespBean user = logIn("13800003001");
        DoctorListActivity page = doctors("100002");
        // The doctors arrive from the server after start, so both are waited for before any row is
        // read.
        waitUntil(() -> list(page).getAdapter().getItemCount() == 2);
        View wang = row(list(page), 0);
        assertEquals("王医生", text(wang, R.id.doctor_item_name));

        wang.findViewById(R.id.doctor_item_talk).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doc_wang", chat.getStringExtra("account"));
        List<?> contacts = (List<?>) server.store.get("doctor.contacts");
        // The server records the contact after the tap, so the test waits for exactly one entry
        // instead of reading the list at once.
        waitUntil(() -> contacts.size() == 1);
        assertEquals("D1", ((Map<?, ?>) contacts.get(0)).get("docId"));
        // The contact ties doctor D1 to the logged-in user's id.
        assertEquals(user.getId(), ((Map<?, ?>) contacts.get(0)).get("uid"));

        wang.performClick();
        Intent detailIntent = shadowOf(page).getNextStartedActivity();
        DoctorDetailActivity detail = start(Robolectric.buildActivity(DoctorDetailActivity.class, detailIntent));
        assertEquals("王医生", text(detail.getWindow().getDecorView(), R.id.doctor_name));
        assertEquals("慢病管理", text(detail.getWindow().getDecorView(), R.id.good_text));
        detail.findViewById(R.id.action_talk).performClick();
        assertEquals("doc_wang", shadowOf(detail).getNextStartedActivity().getStringExtra("account"));
    }

    @Test
    public void doctorWithoutChatAndUnknownInstitutionAreTold() throws Exception {
        logIn("13800003002");
        DoctorListActivity page = doctors("100002");
        waitUntil(() -> list(page).getAdapter().getItemCount() == 2);
        row(list(page), 1).findViewById(R.id.doctor_item_talk).performClick();
        assertEquals("医生暂时没空!", notice());
        // The notice takes the place of the chat: no activity is started.
        assertNull(shadowOf(page).getNextStartedActivity());

        // A second list opens on an unknown institution. Its notice can replace the earlier one,
        // so the test waits for this exact text.
        doctors("999999");
        waitUntil(() -> "机构不存在".equals(notice()));
        // Neither the refused chat nor the unknown institution sent a contact request.
        assertFalse(server.log.contains("POST /main/doctor/contact"));
    }
}
