/*
 * Shows a device-selection screen: it reads a device list from the launching intent's "DEVICE"
 * extra, shows an adapter-backed ListView, and on the right header action returns the adapter's
 * getBackList result to the caller with RESULT_OK, as a Serializable under the same "DEVICE" key.
 * The back button finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.health.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.adapter.DevicesChoseAdapter;
import incloud.enn.cn.laikang.activities.mirror.beans.DeviceNodeBean;
import com.health.mirror.bean.ItemStatus;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;

import java.util.ArrayList;

public class DevicesChoseActivity extends AppCompatActivity {
    ImageView btnBack;
    TextView textHeadTitle, brnrightHeader;
    ListView listView;
    private DevicesChoseAdapter adapter;
    private ArrayList<DeviceNodeBean> mList;
    /**
     * Public static, so the list read in onCreate is shared by every instance and can be read
     * without an instance reference; each onCreate overwrites it.
     */
    public static ArrayList<DeviceNodeBean> devices;
    public static ArrayList<ItemStatus> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.showDrakStatusBarIcon(this);
        setContentView(R.layout.activity_deviceschose);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        brnrightHeader = (TextView) findViewById(R.id.title_classical_right);
        listView = (ListView) findViewById(R.id.listView);

        btnBack.setVisibility(View.VISIBLE);
        brnrightHeader.setVisibility(View.VISIBLE);
        textHeadTitle.setText("添加设备");
        brnrightHeader.setText("添加");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        brnrightHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // Uses the same "DEVICE" key as the incoming extra read in onCreate, so one key
                // carries the list in and the selection back.
                b.putSerializable("DEVICE", adapter.getBackList());
                Intent i = new Intent();
                i.putExtras(b);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with a "DEVICE" extra; the unchecked cast assumes an ArrayList of DeviceNodeBean.
        Bundle b = getIntent().getExtras();
        devices = (ArrayList<DeviceNodeBean>) b.getSerializable("DEVICE");
        initView();
    }

    private void initView() {
        items = new ArrayList<>();
        mList = new ArrayList<>();
        // The adapter starts on mList, which this method creates empty; items is also reset to a
        // new empty list on every create.
        adapter = new DevicesChoseAdapter(this, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });

    }

    private void request(String url, final int i) {

    }

}
