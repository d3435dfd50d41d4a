/*
 * Lists devices in two tabs and adds new ones by QR scan. A SegmentControl switches between the
 * user's own devices (index 0) and public devices (index 1). Each switch clears the list and then
 * issues a GET; the JSON "data" array in the reply is parsed with Gson into DeviceNodeBean objects
 * and handed to the adapter. Once CAMERA permission is granted, the scan button starts
 * MipcaActivityCapture for a result, and a returned deviceId and deviceType are posted to the
 * add-device endpoint; a 200 reply reloads the own-device list. Every request shows a loading
 * dialog, and both of its callbacks dismiss it.
 */
package com.health.mirror.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.mirror.R;
import com.health.mirror.adapter.DeviceListAdapter;
import incloud.enn.cn.laikang.activities.mirror.beans.DeviceNodeBean;
import com.health.mirror.netutil.NetConfig;
import com.health.mirror.netutil.callback.ResultCallback;
import com.health.mirror.netutil.request.OkHttpRequest;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import com.health.mirror.view.SegmentControl;
import com.health.mirror.view.swipe.SwipeMenuListView;
import com.health.mirror.viewUtil.LoadingUtil;
import com.health.mirror.zxing.capture.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevicesListActivity extends AppCompatActivity {
    SegmentControl segmentControl;
    TextView btnBack;
    SwipeMenuListView devicelist;
    private ArrayList<DeviceNodeBean> mList;
    DeviceListAdapter adapter;
    LinearLayout gotoCameraZxing;
    /**
     * Request code for the scanner activity. It shares the value 1 with the permission request,
     * which is harmless because activity results and permission results arrive in separate
     * callbacks.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    public static final String ACTION_NAME = "发送广播";
    private boolean isdelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(this);
        setContentView(R.layout.activity_devicelist);
        initViews();
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gotoCameraZxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CAMERA is not yet granted, requestPermission only prompts and returns
                // false, and onRequestPermissionsResult just shows a toast, so the user has to tap
                // again to open the scanner.
                if (requestPermission()) {
                    Intent intent = new Intent();
                    intent.setClass(DevicesListActivity.this, MipcaActivityCapture.class);
                    intent.putExtra("scanType", "0");
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                }
            }
        });
        deviceId = "";
        // initView must run before requestMyDevice, because the response callback calls
        // refreshAdapter on the adapter created there.
        initView();
        requestMyDevice();
    }

    private void initView() {
        mList = new ArrayList<>();
        adapter = new DeviceListAdapter(this, mList);
        devicelist.setAdapter(adapter);

        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

            @Override
            public void onSegmentControlClick(int index) {
                // mList is created empty in initView and this class never adds to it, so this
                // clears the visible rows before the chosen tab's data loads; if the reply then
                // has no data, the list stays empty.
                adapter.refreshAdapter(mList);
                if (index == 0) {
                    requestMyDevice();
                } else if (index == 1) {
                    requestPublicDevice();
                }
            }
        });
    }

    /**
     * Loads the signed-in user's devices, using the user id and token from NetConfig. The list is
     * replaced only when code is 200 and data is a non-empty array; any other reply leaves the
     * current rows in place, and parse errors are caught and printed.
     */
    private void requestMyDevice() {
        LoadingUtil.show(this, "加载中");
        new OkHttpRequest.Builder()
                .addHeader("UserToken", NetConfig.getUserToken(this))
                .addHeader("DeviceToken", "123")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetConfig.getMyDevice(NetConfig.getUserID(this)))
                .get(new ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LoadingUtil.dissmiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Dismissing first in each callback means the loading dialog goes away
                        // whether the request fails, parses, or throws while parsing.
                        LoadingUtil.dissmiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // optInt returns 0 when "code" is missing or not numeric, so such
                            // replies count as failures and are ignored.
                            if (code == 200) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                Gson gson = new Gson();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // The anonymous TypeToken subclass keeps the generic type
                                    // List<DeviceNodeBean> at runtime, so Gson builds
                                    // DeviceNodeBean elements rather than generic maps.
                                    List<DeviceNodeBean> list = gson.fromJson(jsonArray.toString(),
                                            new TypeToken<List<DeviceNodeBean>>() {
                                            }.getType());

                                    adapter.refreshAdapter(list);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Same flow and same reply rules as requestMyDevice, but against the public-device URL, which
     * takes no user id.
     */
    private void requestPublicDevice() {
        LoadingUtil.show(this, "加载中");
        new OkHttpRequest.Builder()
                .addHeader("UserToken", NetConfig.getUserToken(this))
                .addHeader("DeviceToken", "123")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetConfig.getPublicDevice()).get(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                LoadingUtil.dissmiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                LoadingUtil.dissmiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        Gson gson = new Gson();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<DeviceNodeBean> list = gson.fromJson(jsonArray.toString(),
                                    new TypeToken<List<DeviceNodeBean>>() {
                                    }.getType());

                            adapter.refreshAdapter(list);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's result is handled here; any other request code gets only the
        // superclass handling.
        switch (requestCode) {
            // 二维码返回
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        // This local shadows the deviceId field, which stays untouched.
                        String deviceId = data.getStringExtra("deviceId");
                        String deviceType = data.getStringExtra("deviceType");
                        // Both extras must be non-empty; a scan that returns only one of them adds
                        // nothing and shows no message.
                        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceType)) {
                            addDevice(deviceId, deviceType);
                        }
                    }
                }
                break;
        }
    }

    private void initViews() {
        segmentControl = (SegmentControl) findViewById(R.id.segmentControl);
        btnBack = (TextView) findViewById(R.id.btnBack);
        devicelist = (SwipeMenuListView) findViewById(R.id.devicelist);
        gotoCameraZxing = (LinearLayout) findViewById(R.id.gotoCameraZxing);
    }

    /**
     * Posts a JSON body holding deviceId and deviceType, while NetConfig.addDevice builds the URL
     * from the same two values. If building the JSON throws, requestStr stays empty and the method
     * returns before showing the loading dialog.
     */
    private void addDevice(String deviceId, String deviceType) {
        String requestStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            requestStr = jsonObject.toString();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(requestStr)) {
            return;
        }
        Log.d("requestStr", "" + requestStr);
        LoadingUtil.show(this, "加载中");
        new OkHttpRequest.Builder()
                .addHeader("UserToken", NetConfig.getUserToken(this))
                .addHeader("DeviceToken", "123")
                .url(NetConfig.addDevice(deviceId,deviceType))
                .content(requestStr)
                .post(new ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LoadingUtil.dissmiss();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingUtil.dissmiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // On 200 the server's message, if any, is toasted and the own-device
                            // list is reloaded so the new device shows up; on any other code only
                            // the message is toasted.
                            if (code == 200) {

                                if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                                    Toast.makeText(DevicesListActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                                String data = "data";
                                if (!TextUtils.isEmpty(data)) {

                                    requestMyDevice();

                                }
                            } else {
                                if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                                    Toast.makeText(DevicesListActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    private String deviceId = "";


    /**
     * Returns true only when CAMERA is already granted. Otherwise it asks the system for it and
     * returns false. Request code 1 must match
     * onRequestPermissionsResult.
     */
    private boolean requestPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            //是否应该显示权限请求
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults lines up with permissions by index, and requestPermission asks only for
        // CAMERA, so one toast is shown per reply. An empty array, which Android can deliver when
        // the request is interrupted, shows nothing.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "相机权限申请成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "相机权限申请失败，请到手机设置中进行授权", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
