package com.health.mirror.zxing.capture;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.health.mirror.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * QR scanner: the camera preview, each preview frame decoded with zxing until a code is read. By extra "scanType":
 * "0" (add a mirror) returns RESULT_OK with "deviceId" and "deviceType"; "1" (log in on a mirror) opens
 * ActivityDeviceMember with "did", "deviceType", "scanType", "version" and "url"; "3" (bind a device) returns result
 * code 1 with "device_no" (the code's text) and the "device_sn" it was started with. A mirror's code is the JSON
 * {"did", "deviceType", "version", "url"}. Optional extra "showText": the hint under the preview.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private String scanType;
    private Toast invalidCodeToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        scanType = getIntent().getStringExtra("scanType");
        String showText = getIntent().getStringExtra("showText");
        if (!TextUtils.isEmpty(showText)) {
            ((TextView) findViewById(R.id.capture_hint)).setText(showText);
        }
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;     // no code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
        onDecoded(text);
    }

    /** Hands the text of a read code to the starter, as its scanType asks. */
    protected void onDecoded(String text) {
        if ("3".equals(scanType)) {
            Intent data = new Intent();
            data.putExtra("device_no", text);
            data.putExtra("device_sn", getIntent().getStringExtra("device_sn"));
            setResult(1, data);
            finish();
            return;
        }
        JSONObject code;
        try {
            code = new JSONObject(text);
        } catch (JSONException e) {
            if (invalidCodeToast == null) {
                invalidCodeToast = Toast.makeText(this, R.string.capture_invalid_code, Toast.LENGTH_SHORT);
            }
            invalidCodeToast.show();
            return;
        }
        if ("1".equals(scanType)) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.health.mirror.activity.ActivityDeviceMember");
            intent.putExtra("did", code.optString("did"));
            intent.putExtra("deviceType", code.optString("deviceType"));
            intent.putExtra("scanType", scanType);
            intent.putExtra("version", code.optInt("version", 1));
            intent.putExtra("url", code.optString("url"));
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("deviceId", code.optString("did"));
            data.putExtra("deviceType", code.optString("deviceType"));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
