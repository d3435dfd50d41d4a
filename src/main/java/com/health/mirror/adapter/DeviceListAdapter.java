/*
 * Device list in which each row shows a device's type as its name and its ID as its place text.
 * Tapping a row opens ActivityDeviceMember with that device's "did" and "deviceType" extras.
 * getCount, getItem and getView all read the list passed to the two-argument constructor.
 */
package com.health.mirror.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.activity.ActivityDeviceMember;
import incloud.enn.cn.laikang.activities.mirror.beans.DeviceNodeBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DeviceListAdapter extends MyBaseAdapter {
    /**
     * Stored to start the member screen from row clicks.
     */
    Context Context;
    LayoutInflater inflater;
    private ArrayList<DeviceNodeBean> mList;

    public DeviceListAdapter(Context context) {
        super(context);
    }

    public DeviceListAdapter(Context context, ArrayList<DeviceNodeBean> mList) {
        super(context, mList);
        this.Context = context;
        inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent and without attaching; the adapter view adds the row
            // itself.
            convertView = inflater.inflate(R.layout.frame_listview_device, null, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the click listener set below opens the device bound to this row,
        // not whatever the recycled view showed before.
        final DeviceNodeBean bean = mList.get(position);
        holder.device_img = (CircleImageView) convertView.findViewById(R.id.device_img);
        holder.device_name = (TextView) convertView.findViewById(R.id.device_name);
        holder.ig_setting = (ImageView) convertView.findViewById(R.id.ig_setting);
        holder.device_place = (TextView) convertView.findViewById(R.id.device_place);

        // Every row gets the same device image, whatever its type.
        holder.device_img.setBackgroundResource(R.drawable.wodeshebei2x);
        holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
        // An empty or null ID or type clears the text, so a recycled row does not show the
        // previous device's value.
        if (!TextUtils.isEmpty(bean.getDeviceId())) {
            holder.device_place.setText(bean.getDeviceId());
        } else {
            holder.device_place.setText("");
        }

        if (!TextUtils.isEmpty(bean.getDeviceType())) {
            holder.device_name.setText(bean.getDeviceType());
        } else {
            holder.device_name.setText("");
        }

        // The listener is replaced on every bind, so a recycled row always opens the device it
        // currently shows.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Context, ActivityDeviceMember.class);
                // The ID and type go unchanged to the member screen, even when they are empty or
                // null.
                intent.putExtra("did", bean.getDeviceId());
                intent.putExtra("deviceType", bean.getDeviceType());
                Context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView device_img;
        TextView device_name, device_place;
        ImageView ig_setting;
        LinearLayout item_layout;
    }

}
