/*
 * Finishes itself in onCreate right after the superclass call, so it never stays on screen;
 * onOtaNotification has an empty body.
 */
package cc.norvaria.sdk.ble.ota;

import android.app.Activity;
import android.os.Bundle;

// 这个类的主要用处，还是在升级时，把通知栏的点击事件关联到应用内部的Activity
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }


    public void onOtaNotification() {
    }

}
