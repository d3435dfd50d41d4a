/*
 * Opens the health-info screen under Robolectric and waits until its first fragment exists and
 * shows the first headline. It then compares the whole text of that page, in order, with one
 * type's headlines and their read counts.
 */
package incloud.enn.cn.laikang.fragment.info;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import android.view.View;

import org.robolectric.RobolectricTestRunner;

import incloud.enn.cn.laikang.R;
import incloud.enn.cn.laikang.activities.health.ScreenTestBase;
import incloud.enn.cn.laikang.activities.health.info.HealthInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest extends ScreenTestBase {
    /** Job 11: the headlines open on the first type's page: that type's news with their read counts, no other type's. */
    @Test
    public void firstTypeListsItsNews() throws Exception {
        HealthInfoActivity screen = open(HealthInfoActivity.class, null);
        // The fragments attach after the activity opens, so this wait keeps get(0) from failing on
        // an empty list.
        until("the screen", () -> screen.getSupportFragmentManager().getFragments().size() > 0);
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        // Waiting for the first headline means the exact comparison never runs against a page that
        // is still loading; texts ends each text with "|".
        until("the screen", () -> texts(page).contains("春季养生：多吃时令蔬菜|"));
        assertEquals("春季养生：多吃时令蔬菜|阅读 10|提高免疫力的五个习惯|阅读 20|慢性病患者如何科学运动|阅读 30|长时间看屏幕如何缓解视疲劳|阅读 40|",
                texts(page));
    }
}
