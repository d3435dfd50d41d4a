package com.prisara.util.capture;

import android.content.Intent;

import com.health.mirror.zxing.capture.MipcaActivityCapture;

/** The device-store page's scanner: MipcaActivityCapture's preview and decoding; a read code goes back as result
 * code 1 with "device_no". */
public class CaptureActivity extends MipcaActivityCapture {

    @Override
    protected void onDecoded(String text) {
        setResult(1, new Intent().putExtra("device_no", text));
        finish();
    }
}
