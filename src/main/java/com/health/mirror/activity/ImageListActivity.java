/*
 * Lists the device's photo albums, loaded by ImageFetcher, and hands the tapped album's images to
 * ImageChooseActivity, together with the "type" extra and how many more images may be picked. The
 * public static instant field lets ImageChooseActivity finish this screen in single-pick mode, and
 * onDestroy clears it only if it still points here. The back key is intercepted to finish the
 * screen and clear the "pref_temp_images" preference, which is also cleared on create.
 */
package com.health.mirror.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.adapter.ImageBucketAdapter;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import com.health.mirror.viewUtil.image.ImageBucket;
import com.health.mirror.viewUtil.image.ImageFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册
 */
public class ImageListActivity extends AppCompatActivity {
    ListView mPullListView;

    public TextView titlebar_name;

    public Button titlebar_end;

    public ImageView titlebar_back;

    private ImageBucketAdapter mAdapter;

    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();

    final protected int PICTYPE_CAMERA = 10;

    private ImageFetcher mHelper;

    String img_path = "";

    private List<String> selectedmDataList = new ArrayList<String>();

    public static ImageListActivity instant;

    String type = "";

    private ListView mXlistView;
    int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(this);
        setContentView(R.layout.activity_sc);
        mHelper = ImageFetcher.getInstance(getApplicationContext());
        instant = this;
        initData();
        setView();
        setListener();
        removeTempFromPref();

    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        // type must not be null. count is read only in "more" mode; for any other type it stays 0.
        if (type.equals("more")) {
            count = getIntent().getIntExtra("count", 0);
        }
        try {
            // If loading the albums throws, the assignments are skipped: mDataList keeps its empty
            // default and availableSize stays 0.
            mDataList = mHelper.getImagesBucketList(true);
            // Caps the total at five images. Example: "more" mode with count 2 gives 3, and any
            // other type gives 5.
            availableSize = 5 - count;
        } catch (Exception e) {
            com.health.mirror.utils.T.show(ImageListActivity.this, "您手机还没有图片", 3000);
        }
    }

    private void setView() {
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setImageResource(R.drawable.fanhui);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_end = (Button) findViewById(R.id.titlebar_end);
        titlebar_end.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("相簿");
        titlebar_end.setText("确定");
        titlebar_end.setBackgroundResource(R.drawable.topbar_bg_normal1);
        mXlistView = (ListView) findViewById(R.id.lv_sc);
        mXlistView.setDivider(getResources()
                .getDrawable(R.drawable.line_h1));
        mXlistView.setVerticalScrollBarEnabled(false);
        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped row's position; it is used both to mark the album and to
                // fetch that album's imageList.
                selectOne(arg2);
                Intent intent = new Intent(ImageListActivity.this,
                        ImageChooseActivity.class);
                intent.putExtra("image_list",
                        (Serializable) mDataList.get(arg2).imageList);
                intent.putExtra("buck_name", mDataList.get(arg2).bucketName);
                intent.putExtra(
                        "can_add_image_size",
                        availableSize);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        mAdapter = new ImageBucketAdapter(this, mDataList);
        mXlistView.setAdapter(mAdapter);
    }

    private void selectOne(int num) {
        int counts = mDataList.size();
        // Marks exactly the row at num as selected, clears all other rows, then redraws.
        for (int i = 0; i != counts; i++) {
            if (i == num) {
                mDataList.get(i).selected = true;
            } else {
                mDataList.get(i).selected = false;
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    private void setListener() {

        titlebar_end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (type.equals("more")) {
                    // Result code 50 is set only in "more" mode; otherwise the caller gets
                    // Android's default RESULT_CANCELED.
                    setResult(50);
                }
                finish();
            }
        });

    }

    private void back() {
        // finish only schedules closing, so the list reset and preference removal below still run.
        finish();
        selectedmDataList = new ArrayList<String>();
        removeTempFromPref();

    }

    /**
     * 删除
     */
    private void removeTempFromPref() {
        SharedPreferences sharedPrefs = getSharedPreferences("myApp",
                MODE_PRIVATE);
        // commit writes synchronously, so the key is already gone when this call returns.
        sharedPrefs.edit().remove("pref_temp_images").commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Both the down and the up events of the back key are consumed, so the default back
        // handling never runs. Only the first down event (repeat count 0) calls back, so holding
        // the key finishes the screen once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                back();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference in place when an older instance is
        // destroyed after it.
        if (instant == this) {
            instant = null;
        }
    }

    /**
     * Set in initData and passed to ImageChooseActivity as "can_add_image_size".
     */
    private int availableSize;

}
