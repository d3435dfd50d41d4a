/*
 * Exercises the elder-care manager against the stub server for one watch, named by a serial and a
 * device number, with the family user signed in before each test. Each manager call reports
 * through a recording listener, and await takes those reports in the order they arrived. So each
 * report must be awaited before the next step's report can be checked. Reminders and contacts are
 * checked by re-reading their lists through two helpers, which consume their own listener call and
 * check that list's result code.
 */
package cn.jalvovio.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jalvovio.core.lib.model.ElderContactBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderDailyPaperImpl;
import cn.jalvovio.core.lib.model.ElderFamilyImpl;
import cn.jalvovio.core.lib.model.ElderFamilyListImpl;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import stubserver.MiaoEndpoints;

/** Elder care through MiaoApplication.getMiaoHealthElderManager(), the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class MiaoHealthElderTest extends MiaoTestBase {
    private static final String SN = "ELDER-WATCH";
    private static final String NO = "AA:BB:CC:DD:EE:01";

    private MiaoHealthElder elder() {
        return MiaoApplication.getMiaoHealthElderManager();
    }

    @Before
    public void signInUser() throws Exception {
        signIn("elder-family");
    }

    /** Reminders: added, listed, edited, deleted; result codes 10001 ... 10004. */
    @Test
    public void keepsTheFamilyReminders() throws Exception {
        // Adding reports code 10001 with 1 as its second argument. The new reminder is then found
        // as the first list entry, and its id is what the edit and delete calls use.
        elder().addFamilyReminder(SN, NO, "2026-12-18", "08:00", 1, 2, "吃降压药", listener(MiaoElderLinstener.class));
        Call added = await("onStatus");
        assertEquals(10001, (int) added.arg(0));
        assertEquals(1, (int) added.arg(1));
        ElderFamilyImpl reminder = reminders().get(0);
        assertEquals("吃降压药", reminder.getContent());

        elder().updateFamilyRemind(SN, NO, reminder.getId(), "2026-12-18", "09:30", 1, 2, "量血压", listener(MiaoElderLinstener.class));
        assertEquals(10002, (int) await("onStatus").arg(0));
        // The edit is checked by listing again: the first reminder's start time must now be the
        // new "09:30".
        assertEquals("09:30", reminders().get(0).getStart_time());

        elder().deleteFamilyRemind(SN, NO, reminder.getId(), listener(MiaoElderLinstener.class));
        assertEquals(10003, (int) await("onStatus").arg(0));
        assertEquals(0, reminders().size());
    }

    /** Contacts: added, listed, edited, deleted; result codes 10006, 10007, 10008, 10012. */
    @Test
    public void keepsTheEmergencyContacts() throws Exception {
        elder().addEdlerContact(SN, NO, "李明", "13800000001", listener(MiaoElderLinstener.class));
        assertEquals(10006, (int) await("onStatus").arg(0));
        ElderContactBeanImpl contact = contacts().get(0);
        assertEquals("13800000001", contact.getMobile());

        // Edits and deletes address the contact by the relation_id the list returned, alongside
        // the watch's serial and number.
        elder().updateEdlerContact(SN, NO, contact.getRelation_id(), "李明", "13800000002", listener(MiaoElderLinstener.class));
        assertEquals(10008, (int) await("onStatus").arg(0));
        assertEquals("13800000002", contacts().get(0).getMobile());

        elder().deleteEdlerContact(SN, NO, contact.getRelation_id(), listener(MiaoElderLinstener.class));
        assertEquals(10012, (int) await("onStatus").arg(0));
        assertEquals(0, contacts().size());
    }

    /** Binding the elder to the watch and unbinding; encouraging the elder. */
    @Test
    public void bindsAndUnbindsTheElder() throws Exception {
        elder().bindDevice(SN, NO, "王奶奶", "奶奶", "13900000000", listener(MiaoBindListener.class));
        // A successful bind reports the string "1" as its first argument, not the device number.
        assertEquals("1", await("onBindDeviceSuccess").arg(0));
        elder().EncourageElder(SN, NO, 1, listener(MiaoElderLinstener.class));
        assertEquals(10011, (int) await("onStatus").arg(0));
        elder().unbindDevice(SN, NO, listener(MiaoUnBindListener.class));
        assertEquals(1, (int) await("onUnBindResponse").arg(0));
        // The second unbind reports 0 rather than 1, because the call before it already unbound
        // the watch.
        elder().unbindDevice(SN, NO, listener(MiaoUnBindListener.class));
        assertEquals(0, (int) await("onUnBindResponse").arg(0));
    }

    /** The daily paper sums the watch's uploads of that day. */
    @Test
    public void dailyPaperSumsTheDaysUploads() throws Exception {
        // One map is filled and sent three times, changing steps and then the date between sends:
        // 3000 and 1500 on 2026-12-17, then 1500 on 2026-12-16.
        Map<String, Object> steps = new HashMap<>();
        steps.put("steps", 3000);
        steps.put("date_time", "2026-12-17");
        MiaoEndpoints.addRecord(server, "elder-family", "sport", SN, NO, steps);
        steps.put("steps", 1500);
        MiaoEndpoints.addRecord(server, "elder-family", "sport", SN, NO, steps);
        steps.put("date_time", "2026-12-16");
        MiaoEndpoints.addRecord(server, "elder-family", "sport", SN, NO, steps);

        elder().getDailyPaper(SN, NO, "2026-12-17", listener(MiaoElderDataLinstener.class));
        Call call = await("onElderDataResponse");
        assertEquals(10005, (int) call.arg(0));
        // Only the requested day counts: 3000 + 1500 = 4500, with the 1500 of 2026-12-16 left out.
        assertEquals(4500, ((ElderDailyPaperImpl) call.arg(1)).getStep_sum());
    }

    @SuppressWarnings("unchecked")
    private List<ElderFamilyImpl> reminders() throws Exception {
        // Consumes the next listener call, so it may run only after the report of the previous
        // manager call has been awaited.
        elder().getFamilyReminderList(SN, NO, listener(MiaoElderDataLinstener.class));
        Call call = await("onElderDataResponse");
        assertEquals(10004, (int) call.arg(0));
        return ((ElderFamilyListImpl) call.arg(1)).getData();
    }

    @SuppressWarnings("unchecked")
    private List<ElderContactBeanImpl> contacts() throws Exception {
        elder().getEdlerContacts(SN, NO, listener(MiaoElderDataLinstener.class));
        Call call = await("onElderDataResponse");
        assertEquals(10007, (int) call.arg(0));
        // Contacts come back through getElderContactsBeen, where reminders use getData.
        return ((ElderContactsListBeanImpl) call.arg(1)).getElderContactsBeen();
    }
}
