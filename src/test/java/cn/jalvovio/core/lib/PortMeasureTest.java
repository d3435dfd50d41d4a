/*
 * Runs a phone sleep measurement end to end in Robolectric. The sleep service is bound to a real
 * instance and startPortMeasure registers a listener. Six seconds of main-looper time then let
 * monitoring begin, and stopPortMeasure must deliver exactly one sleep-pro result. The listener
 * records each type and bean in two parallel lists, so index 0 of both belongs to the same
 * callback.
 */
package cn.jalvovio.core.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.lanralix.qsleeplib.service.SleepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.model.DataBean;

/** Phone sleep measurement ("port measure", device 90): started and stopped, the night comes back as sleep-pro. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PortMeasureTest {

    @Test
    public void portMeasureStartedAndStoppedGivesSleepPro() {
        Application app = RuntimeEnvironment.getApplication();
        SleepService service = Robolectric.setupService(SleepService.class);
        // bindService for SleepService now returns this instance's binder, so the measurement runs
        // against the service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepService.class), service.onBind(null));
        final List<DataBean> results = new ArrayList<>();
        final List<DataTypeEnum> types = new ArrayList<>();
        HealthManager health = HealthManager.getInstance(app);

        // The listener's generic data is stored as a plain DataBean and cast later to the concrete
        // bean that the reported type names.
        health.startPortMeasure(app, "6567b516930fde12f99e55c89f892c47", "AA:BB:CC:DD:EE:FF", "phone-1", null,
                new MiaoConnectPortListener() {
                    @Override
                    public <T extends DataBean> void onPortDataResponse(DataTypeEnum type, T data) {
                        types.add(type);
                        results.add(data);
                    }
                });
        // monitoring starts 5 s after the call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        health.stopPortMeasure();
        // Idling after the stop lets the main looper dispatch the result before the assertions
        // read the lists.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(DataTypeEnum.DATA_SLEEP_PRO, types.get(0));
        SleepBeanProImpl bean = (SleepBeanProImpl) results.get(0);
        assertTrue(bean.getDuration() >= 90);
        assertEquals(bean.getDuration(), bean.getDeep_duration() + bean.getLight_duration() + bean.getAwake_duration());
        assertEquals(-1, bean.getAvg_heart_rate());
    }
}
