/*
 * Shows one album's images, passed in as the "image_list" extra, in a grid, and handles taps in
 * one of two modes chosen by the "type" extra. The single-pick types ("one", "one1", "one2",
 * "one4", "one5", "one6") close this screen and the album list in ImageListActivity, then
 * broadcast the tapped image's path. Any other type toggles each image's isSelected flag and keeps
 * the picked paths in selectedmDataList, refusing a new pick once availableSize is reached.
 */
package com.health.mirror.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.adapter.ImageGridAdapter;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import com.health.mirror.viewUtil.image.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class ImageChooseActivity extends AppCompatActivity {
    private GridView mGridView;

    private ImageGridAdapter mAdapter;

    private List<ImageItem> mDataList = new ArrayList<ImageItem>();

    /**
     * Source paths of the currently picked images, in pick order; this list is filled only in
     * multi-pick mode.
     */
    private List<String> selectedmDataList = new ArrayList<String>();

    private int availableSize;

    public ImageView titlebar_back;

    public TextView titlebar_name;

    public Button titlebar_end;

    /**
     * Static reference, set in onCreate to the most recently created instance.
     */
    public static ImageChooseActivity instance;

    String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(this);
        setContentView(R.layout.act_image_choose);
        // type must not be null, because the grid click listener calls equals on it.
        type = getIntent().getStringExtra("type");
        instance = this;
        // Replaces the empty default list. The extra must be present, because initView iterates
        // this list straight away.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        initView();
        setListener();
        initListener();
    }

    private void initView() {
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setImageResource(R.drawable.fanhui);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_end = (Button) findViewById(R.id.titlebar_end);
        titlebar_end.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("选择照片");
        // Maximum number of picks in multi-pick mode; it is 5 when the caller passes no
        // "can_add_image_size".
        this.availableSize = getIntent().getIntExtra("can_add_image_size",
                5);

        // Pre-marks images whose path is already in selectedmDataList. At this point in onCreate
        // that list is new and empty, so each isSelected keeps the value the item arrived with.
        for (int i = 0; i < mDataList.size(); i++) {
            for (int j = 0; j < selectedmDataList.size(); j++) {
                if (mDataList.get(i).sourcePath
                        .equals(selectedmDataList.get(j))) {
                    mDataList.get(i).isSelected = true;
                }
            }
        }

        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImageGridAdapter(ImageChooseActivity.this, mDataList);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    private void setListener() {

    }

    private void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                if (type.equals("one") || type.equals("one1") || type.equals("one2") || type.equals("one4") || type.equals("one5") || type.equals("one6")) {
                    // ImageListActivity clears instant in its onDestroy, so the null check covers
                    // an album list that is already gone.
                    if (ImageListActivity.instant != null) {
                        ImageListActivity.instant.finish();
                    }
                    // finish only schedules closing; the rest of this method still runs, so the
                    // broadcast below is still sent.
                    finish();
                    Intent filter = null;
                    if (type.equals("one")) {
                        filter = new Intent("selectpic");
                    } else if (type.equals("one1")) {
                        filter = new Intent("selectpic1");
                    } else if (type.equals("one2")) {
                        filter = new Intent("selectpic2");
                    } else if (type.equals("one4")) {
                        filter = new Intent("selectpic4");
                    } else if (type.equals("one5")) {
                        filter = new Intent("selectpic5");
                    } else if (type.equals("one6")) {
                        filter = new Intent("selectpic6");
                    } else {
                        filter = new Intent("selectpic3");
                    }
                    // setAction replaces the action given to the constructor, so the broadcast
                    // always goes out with action ACTIONIMG and carries the picked path in
                    // "imagePath".
                    filter.setAction("ACTIONIMG");
                    filter.putExtra("imagePath", mDataList.get(position).sourcePath);
                    sendBroadcast(filter);
                } else {
                    ImageItem item = mDataList.get(position);
                    if (item.isSelected) {
                        item.isSelected = false;
                        for (int i = 0; i < selectedmDataList.size(); i++) {
                            if (selectedmDataList.get(i).equals(
                                    item.sourcePath)) {
                                selectedmDataList.remove(i);
                            }
                        }
                    } else {
                        // The limit is checked only when selecting, not when deselecting. Example:
                        // with availableSize 3 and three paths picked, a fourth tap shows the
                        // toast and returns before notifyDataSetChanged, so the item stays
                        // unselected.
                        if (selectedmDataList.size() >= availableSize) {
                            com.health.mirror.utils.T.show(ImageChooseActivity.this, "最多只能选" + 5 + "张图片", 3000);
                            return;
                        } else {
                            item.isSelected = true;
                            selectedmDataList.add(mDataList.get(position).sourcePath);
                        }

                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
