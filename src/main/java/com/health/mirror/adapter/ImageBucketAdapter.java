/*
 * Shows each album as one text row with its name and its picture count in full-width parentheses,
 * and marks the selected album through the row's activated state. Rows come from the platform's
 * one-line list layout and are reused when offered.
 */
package com.health.mirror.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.mirror.viewUtil.image.ImageBucket;

import java.util.List;

/**
 * The albums: name and number of pictures.
 */
public class ImageBucketAdapter extends MyBaseAdapter {
    private final LayoutInflater inflater;
    private final List<ImageBucket> buckets;

    public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
        super(activity, buckets);
        this.inflater = LayoutInflater.from(activity);
        this.buckets = buckets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast straight back, which holds because this adapter only ever hands
        // out simple_list_item_1 rows, whose root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        ImageBucket bucket = buckets.get(position);
        view.setText(bucket.bucketName + "（" + bucket.imageList.size() + "）");
        // Activated rather than selected, so a state-list background can show the choice in any
        // list mode.
        view.setActivated(bucket.selected);
        return view;
    }
}
