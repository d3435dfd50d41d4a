/*
 * A Nordic DFU service whose notification taps open NotificationActivity, which closes itself at
 * once.
 */
package cc.norvaria.sdk.ble.ota;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class OTAService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
