/*
 * Shows each picture as a square thumbnail a third of the screen wide, cropped to fill it, and
 * draws selected items at half alpha. A new ImageView is sized only when it is first made;
 * recycled views keep that size. Every bind decodes the file again.
 */
package com.health.mirror.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.health.mirror.viewUtil.image.ImageItem;

import java.util.List;

/**
 * The pictures of an album as square thumbnails; a selected one is dimmed.
 */
public class ImageGridAdapter extends MyBaseAdapter {
    private final Activity activity;
    private final List<ImageItem> items;

    public ImageGridAdapter(Activity activity, List<ImageItem> items) {
        super(activity, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(activity);
            // With a 1080 px wide screen each cell is 360 × 360 px.
            int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageItem item = items.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes a quarter of each side, a sixteenth of the pixels: a 4000 × 3000 photo comes out
        // at 1000 × 750, which keeps the grid's memory use low.
        options.inSampleSize = 4;
        // decodeFile returns null for a file it cannot read, which leaves the cell blank.
        view.setImageBitmap(BitmapFactory.decodeFile(item.sourcePath, options));
        view.setAlpha(item.isSelected ? 0.5f : 1f);
        return view;
    }
}
