/*
 * Walks the jogging plan through its screens against the fake server: choosing the plan, listing
 * it, adding a record by hand, timing a run with the stopwatch and showing the map. Each test that
 * needs a chosen plan signs in with a profile and calls choosePlan first, and screens are followed
 * from the intents their parents started. Dates come from the device clock, so record and week
 * totals are checked relative to today and yesterday. Results are read from screen text and, for
 * the cancelled date, straight from the server's store.
 */
package incloud.enn.cn.laikang.activities.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.DatePicker;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.plan.view.PlanListActivity;
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanAddJoggingActivity;
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanJoggingActivity;
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanJoggingInfoActivity;
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanJoggingMapActivity;
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanJoggingStartActivity;
import incloud.enn.cn.laikang.fragment.home.model.UpdatePlanListEvent;

/** Jobs 24-28: choosing the jogging plan, its detail, a record added by hand, the stopwatch and the map. */
@RunWith(RobolectricTestRunner.class)
public class PlanJoggingTest extends PlanTestBase {
    /**
     * The extra key the jogging screens read the plan ID from.
     */
    private static final String PLAN_ID = PlanExtraKeys.PlanJoggingKeys.INSTANCE.planJoggingPlanId();

    /**
     * Returns the plan list's rows as one joined text, so a row's title and progress can be
     * matched together.
     */
    private String list(PlanListActivity screen) {
        return texts(screen.findViewById(R.id.swipe_target));
    }

    @Test
    public void theChosenPlanBecomesTheUsers() throws Exception {
        signInWithProfile("13900002401");
        PlanJoggingActivity plan = open(PlanJoggingActivity.class, new Intent(app, PlanJoggingActivity.class).putExtra(PLAN_ID, "1"));
        // The plan's details load asynchronously, so the test waits for the total before checking
        // the rest of the text.
        waitUntil(() -> texts(plan.findViewById(R.id.ll_jogging_info)).contains("150分钟"));
        assertTrue(texts(plan.findViewById(R.id.ll_jogging_info)).contains("每次慢跑30~50分钟"));

        click(plan, R.id.btn_select_plan);
        // Choosing the plan must post the plan-list update event, as well as showing the toast and
        // closing the screen.
        assertTrue(await(UpdatePlanListEvent.class) != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(plan.isFinishing());
        PlanListActivity list = open(PlanListActivity.class, new Intent(app, PlanListActivity.class));
        // A newly chosen plan shows zero progress against its total.
        waitUntil(() -> list(list).contains("慢跑计划|0/150分钟"));
    }

    @Test
    public void aRecordAddedFromThePlanDetailIsListed() throws Exception {
        signInWithProfile("13900002501");
        choosePlan();
        PlanListActivity list = open(PlanListActivity.class, new Intent(app, PlanListActivity.class));
        waitUntil(() -> list(list).contains("0/150分钟"));
        clickText(list.findViewById(R.id.swipe_target), "慢跑计划");
        PlanJoggingInfoActivity info = follow(list, PlanJoggingInfoActivity.class);
        // The detail screen starts at a zero total, before any record exists.
        waitUntil(() -> "0".equals(text(info, R.id.tv_all_quantity)));

        click(info, R.id.title_classical_right);
        PlanAddJoggingActivity add = follow(info, PlanAddJoggingActivity.class);
        // Submitting with no duration is refused, which shows the date and duration are checked
        // before saving.
        click(add, R.id.btn_add);
        waitUntil(() -> "请输入运动时长".equals(ShadowToast.getTextOfLatestToast()));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(add, R.id.tv_date);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's callback, so the date field is updated before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Formatted the same way the screen shows dates, so the two strings can be compared
        // directly.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        assertEquals(date, text(add, R.id.tv_date));
        type(add, R.id.et_duration, "30");
        click(add, R.id.btn_add);
        waitUntil(add::isFinishing);
        assertEquals("数据保存成功", ShadowToast.getTextOfLatestToast());
        // the plan started today: yesterday's run is in the records and the total, not in this week
        waitUntil(() -> texts(info.findViewById(R.id.ll_records)).contains(date + "|30|"));
        assertEquals("30", text(info, R.id.tv_all_quantity));
        assertEquals("0", text(info, R.id.tv_week_quantity));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDateCancelledInThePickerIsNotSaved() throws Exception {
        signInWithProfile("13900002502");
        choosePlan();
        PlanAddJoggingActivity add = open(PlanAddJoggingActivity.class, new Intent(app, PlanAddJoggingActivity.class).putExtra(PLAN_ID, "1"));
        // Taken before the picker opens, so it is the date the field starts with.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        click(add, R.id.tv_date);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2020, Calendar.MARCH, 1);
        // The picker is moved to another date and then cancelled, which must leave the field
        // unchanged.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today, text(add, R.id.tv_date));
        type(add, R.id.et_duration, "30");
        click(add, R.id.btn_add);
        waitUntil(add::isFinishing);
        // Reads the server's stored sports records for this user, to prove exactly one record was
        // saved and it carries today's date.
        List<?> dates = ((List<Map<String, Object>>) server.store.get("plan.sports")).stream()
                .filter(s -> uid.equals(s.get("uid"))).map(s -> s.get("date")).collect(Collectors.toList());
        assertEquals(Collections.singletonList(today), dates);
    }

    @Test
    public void theStopwatchSavesTheRunAndItCountsTowardTheWeek() throws Exception {
        signInWithProfile("13900002701");
        choosePlan();
        PlanJoggingInfoActivity info = open(PlanJoggingInfoActivity.class, new Intent(app, PlanJoggingInfoActivity.class)
                .putExtra(PLAN_ID, "1").putExtra(PlanExtraKeys.PlanJoggingKeys.INSTANCE.planJoggingTodayWeight(), 70f));
        waitUntil(() -> "0".equals(text(info, R.id.tv_week_quantity)));
        click(info, R.id.btn_start_jogging);
        PlanJoggingStartActivity run = follow(info, PlanJoggingStartActivity.class);
        click(run, R.id.iv_location);
        // Tapping the location icon starts the map screen; the test only checks that it was
        // started.
        started(run, PlanJoggingMapActivity.class);

        click(run, R.id.iv_start);
        // The timer runs in real time, so the test waits for the first second before pausing.
        waitUntil(() -> "00:00:01".equals(text(run, R.id.tv_time)));
        click(run, R.id.iv_pause);
        assertEquals("0.16", text(run, R.id.tv_consume)); // 70 kg × 8 × 1/60 min ÷ 60
        // Waiting 1.5 seconds and draining the main looper proves the paused timer no longer
        // advances.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:01", text(run, R.id.tv_time));
        click(run, R.id.iv_stop);
        // Stopping asks for confirmation, and only the positive button saves the run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(run::isFinishing);
        assertEquals("数据保存成功", ShadowToast.getTextOfLatestToast());
        // A run saved today counts toward this week, unlike the record dated yesterday in the
        // earlier test.
        waitUntil(() -> "1".equals(text(info, R.id.tv_week_quantity)));
    }

    @Test
    public void theMapShowsWhereTheUserIs() throws Exception {
        PlanJoggingMapActivity map = open(PlanJoggingMapActivity.class, new Intent(app, PlanJoggingMapActivity.class));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // The fix is pushed through the shadowed system location manager, and the test then waits
        // for the map to report it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        waitUntil(() -> aMap.getMyLocation() != null);
        // Only the longitude is compared, within a tolerance of 1e-6 degrees.
        assertEquals(116.4, aMap.getMyLocation().getLongitude(), 1e-6);
        // The map must be zoomed to exactly level 18 once the location is shown.
        assertEquals(18f, aMap.getZoom(), 0f);
        assertEquals("跑步地图", text(map, R.id.title_classical_name));
    }
}
