/*
 * Hosts a fresh ServiceTabFragment and reads its list through texts, clicks and the stub server's
 * stored reserves and collects. Each test works on the service list: a located city choosing the
 * area, page loading, pull-up while offline, booking, collecting and the login redirect. showList
 * sets the screen field that list and shown read, so it must run before them. Calling it again
 * after another sign-in builds a new fragment, which loads the list as that user sees it.
 */
package incloud.enn.cn.laikang.fragment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.ScreenTestBase;
import incloud.enn.cn.laikang.activities.home.HomeActivity;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.fragment.service.view.ReserveDialog;
import incloud.enn.cn.laikang.fragment.service.view.ServiceTabFragment;
import incloud.enn.cn.laikang.service.TestLogin;
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout;

@RunWith(RobolectricTestRunner.class)
public class ServiceTabFragmentTest extends ScreenTestBase {
    /**
     * Set only by showList; list() and shown() throw until it is set.
     */
    private ServiceTabFragment screen;

    private RecyclerView list() {
        return screen.getView().findViewById(R.id.swipe_target);
    }

    private String shown() {
        return texts(list());
    }

    /**
     * Each call hosts a new fragment and waits until its list shows the given service. That text
     * marks which list has loaded: an area's services or the recommended ones.
     */
    private ServiceTabFragment showList(String firstService) throws Exception {
        screen = host(new ServiceTabFragment());
        until("the screen", () -> shown().contains(firstService));
        return screen;
    }

    /** Job 9: the city the home screen located (AMap stand-in) picks its area; a type then narrows the list. */
    @Test
    @Config(shadows = HaidianGeocoder.class)
    public void locatedCityPicksItsAreaAndATypeNarrowsTheList() throws Exception {
        TestLogin.signIn(server, "13800000090");
        open(HomeActivity.class, new Intent(app, HomeActivity.class));
        // The coordinates do not matter to the result, because HaidianGeocoder ignores them; the
        // fix only has to reach Home's locating code.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.96);
        fix.setLongitude(116.30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();    // the fix reaches Home before it closes (its client stops then)

        // With a located city, only Haidian's services are listed and the recommendation notice is
        // absent.
        showList("海淀区健康体检");
        assertFalse(shown().contains("朝阳区健康体检"));
        assertFalse(shown().contains("为您推荐"));
        // Picking the rehabilitation type reloads the list; the wait for the check-up entry to
        // disappear keeps the next assertion from reading the old list.
        clickText(list(), "康复理疗");
        until("the screen", () -> !shown().contains("海淀区健康体检"));
        assertTrue(shown().contains("海淀区康复理疗"));
    }

    /** The platform geocoder naming every place Haidian, Beijing. */
    @Implements(Geocoder.class)
    public static class HaidianGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            address.setSubLocality("海淀区");
            return Collections.singletonList(address);
        }
    }

    /** Job 9: no located city: every service is recommended below a notice, ten a page; pulling up loads the rest. */
    @Test
    public void unlocatedListIsRecommendedAndPaged() throws Exception {
        showList("为您推荐以下服务");
        assertEquals(1 + 1 + 10, list().getAdapter().getItemCount()); // filters, notice, page 1
        ((SwipeToLoadLayout) screen.getView().findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Twelve services in all: page 1 holds 10 and the pull-up appends the remaining 2.
        until("the screen", () -> list().getAdapter().getItemCount() == 1 + 1 + 12);
    }

    /** Job 9: a pull-up while offline sends nothing, so the next pull-up still loads page 2. */
    @Test
    public void offlinePullUpDoesNotSkipAPage() throws Exception {
        showList("为您推荐以下服务");
        SwipeToLoadLayout layout = screen.getView().findViewById(R.id.swipeToLoadLayout);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the fragment treat the device as offline, so the pull-up
        // sends no request and shows the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        layout.setLoadingMore(true);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        // Restores the saved network so the second pull-up can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        layout.setLoadingMore(true);
        // If the offline pull-up had advanced the page counter, this one would ask for an empty
        // third page and the count would stay at 12; reaching 14 proves page 2 was fetched.
        until("page 2 appended", () -> list().getAdapter().getItemCount() == 1 + 1 + 12);
    }

    /** Job 9: a booking takes the slot chosen in the dialog, another user is refused it, a cancel frees it. */
    @Test
    public void bookingTakesASlotAndCancelFreesIt() throws Exception {
        TestLogin.signIn(server, "13800000091");
        // Signed in as the first user, so the booking belongs to that account.
        showList("朝阳区健康体检");
        book("13800000091");
        until("the screen", () -> "预订成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(row(list(), "朝阳区健康体检")).contains("已预订 1|"));
        // The server holds exactly one reserve after the first booking.
        assertEquals(1, ((List<?>) server.store.get("service.reserves")).size());

        // A second user books the same slot; the server refuses it, and the refusal arrives as a
        // toast.
        TestLogin.signIn(server, "13800000092");
        showList("朝阳区健康体检");
        book("13800000092");
        until("the screen", () -> "该时段已约满".equals(ShadowToast.getTextOfLatestToast()));

        // Back as the first user, whose reserve shows as cancelable on the row.
        TestLogin.signIn(server, "13800000091");
        showList("朝阳区健康体检");
        clickText(row(list(), "朝阳区健康体检"), "取消预订");
        until("the screen", () -> "取消预订成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancel resets the booked count to 0, and the row's buttons return to collect and
        // book.
        assertTrue(texts(row(list(), "朝阳区健康体检")).endsWith("已预订 0|收藏|预订|"));
        assertTrue(((List<?>) server.store.get("service.reserves")).isEmpty());
    }

    /**
     * Opens the booking dialog from the check-up row and waits until it is the latest dialog. It
     * fills in two people and the given phone, then confirms. The result arrives later as a toast,
     * so callers wait for it.
     */
    private void book(String phone) throws Exception {
        clickText(row(list(), "朝阳区健康体检"), "预订");
        until("the screen", () -> ShadowDialog.getLatestDialog() instanceof ReserveDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reserve_person)).setText("2");
        ((EditText) dialog.findViewById(R.id.reserve_phone)).setText(phone);
        dialog.findViewById(R.id.reserve_confirm).performClick();
    }

    /** Job 9: collecting marks the service and the server holds it; collecting again takes it back. */
    @Test
    public void collectAndUncollect() throws Exception {
        TestLogin.signIn(server, "13800000093");
        showList("丰台区中医调理");
        clickText(row(list(), "丰台区中医调理"), "收藏");
        // The label changes to 已收藏 only after the server answers, hence the wait; the store then
        // holds one collect.
        until("the screen", () -> texts(row(list(), "丰台区中医调理")).contains("已收藏"));
        assertEquals(1, ((List<?>) server.store.get("service.collects")).size());
        // Clicking the collected label again removes the collect from the row and from the
        // server's list.
        clickText(row(list(), "丰台区中医调理"), "已收藏");
        until("the screen", () -> !texts(row(list(), "丰台区中医调理")).contains("已收藏"));
        assertTrue(((List<?>) server.store.get("service.collects")).isEmpty());
    }

    /** Job 9: booking or collecting without a login goes to the login screen. */
    @Test
    public void withoutLoginBookingAndCollectingGoToLogin() throws Exception {
        showList("朝阳区健康体检");
        // Without a sign-in, both buttons start LoginActivity and send no request.
        clickText(row(list(), "朝阳区健康体检"), "预订");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        clickText(row(list(), "朝阳区健康体检"), "收藏");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
