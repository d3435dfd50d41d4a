/*
 * Device grid for the add-family screen, with two extra cells after the devices. The cell at index
 * mList.size() opens DevicesChoseActivity with the current device list, and the cell after it
 * switches delete mode on or off. The isclick flag holds that mode. While it is set, each device
 * cell shows a delete badge, and tapping a device calls the inherited remove(position). Every tap
 * ends with notifyDataSetChanged, so all cells are rebound with the current positions and state.
 */
package com.health.mirror.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.activity.AddFamiryActivity;
import com.health.mirror.activity.DevicesChoseActivity;
import incloud.enn.cn.laikang.activities.mirror.beans.DeviceNodeBean;

import java.util.ArrayList;

public class AddFamilyDeviceAdapter extends MyBaseAdapter {
    private Activity mContext;
    private boolean isclick = false;
    private ArrayList<DeviceNodeBean> mList;
    private LayoutInflater inflater;

    public AddFamilyDeviceAdapter(Context context) {
        super(context);
    }

    public AddFamilyDeviceAdapter(Context context, ArrayList<DeviceNodeBean> mList) {
        super(context, mList);
        this.mList = mList;
        inflater = LayoutInflater.from(context);
        // The cast requires the context to be an AddFamiryActivity, because the add cell starts
        // DevicesChoseActivity for a result through this reference.
        mContext = (AddFamiryActivity) context;
    }

    @Override
    public int getCount() {
        // Two cells are added after the devices; with 3 devices the count is 5, and positions 3
        // and 4 are the add and delete-mode cells.
        return mList.size() + 2;
    }

    @Override
    public Object getItem(int position) {

        // Positions past the device list are clamped to the last device; for example, with 3
        // devices position 4 returns index 2.
        if (position >= mList.size()) {
            position = mList.size() - 1;
        }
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
            convertView = inflater.inflate(R.layout.frame_gridview_device, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are looked up on every bind, even when the holder is reused, so the holder fields
        // always point at this convertView's children.
        holder.item_del = (ImageView) convertView.findViewById(R.id.item_del);
        holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
        holder.item_name = (TextView) convertView.findViewById(R.id.item_name);


        // 倒数第二个item，添加图标
        if (position == mList.size()) {
            holder.item_icon.setImageResource(R.drawable.sns_add_item);
            // The listener is set again on every bind because a recycled view can change between
            // the add, toggle and device roles.
            holder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The whole current list goes to the chooser as a Serializable, and its result
                    // comes back to AddFamiryActivity under ACTIONNAME.
                    bundle.putSerializable("DEVICE", mList);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, DevicesChoseActivity.class);
                    mContext.startActivityForResult(intent, AddFamiryActivity.ACTIONNAME);
                }
            });
            // Each branch sets badge and name visibility itself, so a recycled device cell does
            // not keep its badge or label in a special cell.
            holder.item_del.setVisibility(View.GONE);
            holder.item_name.setVisibility(View.INVISIBLE);
        }
        // 最后一个item，切换删除模式
        else if (position == mList.size() + 1) {
            holder.item_icon.setImageResource(R.drawable.delete);
            holder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips delete mode; the full refresh then shows or hides the badge on every
                    // device cell at once.
                    isclick = !isclick;
                    notifyDataSetChanged();
                }
            });
            holder.item_del.setVisibility(View.GONE);
            holder.item_name.setVisibility(View.INVISIBLE);
        } else {
            holder.item_icon.setImageResource(R.drawable.changeset_jingzi);

            holder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap removes a device only in delete mode; position is the index captured
                    // at bind time, and the refresh rebinds the rest with their shifted positions.
                    if (isclick) {
                        remove(position);
                    }
                    notifyDataSetChanged();
                }
            });
            if (isclick) {
                holder.item_del.setVisibility(View.VISIBLE);
            } else {
                holder.item_del.setVisibility(View.INVISIBLE);
            }

            holder.item_del.setImageResource(R.drawable.appitem_del_btn);
            holder.item_name.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {

        ImageView item_icon, item_del;
        TextView item_name;

    }


}
