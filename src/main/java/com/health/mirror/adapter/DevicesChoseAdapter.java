/*
 * Selectable device list whose checked flags are kept outside the adapter, in
 * DevicesChoseActivity.items, at the same index as each device in mList. Tapping a row flips its
 * flag. A row that becomes checked adds its bean to backList, and one that is unchecked takes it
 * out. getBackList then returns the chosen devices in the order they were tapped. A checked row
 * shows its select mark, and all other rows hide it.
 */
package com.health.mirror.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.activity.DevicesChoseActivity;
import incloud.enn.cn.laikang.activities.mirror.beans.DeviceNodeBean;
import com.health.mirror.bean.ItemStatus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DevicesChoseAdapter extends MyBaseAdapter {
    private ArrayList<DeviceNodeBean> mList;
    private ArrayList<DeviceNodeBean> mDevices = DevicesChoseActivity.devices;
    /**
     * Starts empty for each adapter; setBackList replaces the whole list, and later taps add to or
     * remove from the new one.
     */
    private ArrayList<DeviceNodeBean> backList = new ArrayList<DeviceNodeBean>();
    private LayoutInflater inflater;
    /**
     * Must have at least as many entries as mList, since getView and row taps index it by
     * position.
     */
    final ArrayList<ItemStatus> items = DevicesChoseActivity.items;

    public DevicesChoseAdapter(Context context) {
        super(context);
    }

    public DevicesChoseAdapter(Context context, ArrayList<DeviceNodeBean> mList) {
        super(context, mList);
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<DeviceNodeBean> getBackList() {
        return backList;
    }

    public void setBackList(ArrayList<DeviceNodeBean> backList) {
        this.backList = backList;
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
            convertView = inflater.inflate(R.layout.frame_listview_switchfamily, null,
                    false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeviceNodeBean bean = mList.get(position);
        holder.item_img = (CircleImageView) convertView.findViewById(R.id.item_img);
        holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
        holder.item_note = (TextView) convertView.findViewById(R.id.item_note);
        holder.item_select = (ImageView) convertView.findViewById(R.id.item_select);
        holder.select = (LinearLayout) convertView.findViewById(R.id.linearselect);
        // Hidden first on every bind and shown again only for checked rows, so a recycled row does
        // not keep another row's mark.
        holder.item_select.setVisibility(View.INVISIBLE);
        holder.item_img.setBackgroundResource(R.drawable.changeset_jingzi);
        holder.item_name.setText(bean.getDeviceType());
        holder.item_note.setText(bean.getDeviceId());
        final DeviceNodeBean bean1 = mList.get(position);
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unchecking removes the first backList entry that is the same object (==) as this
                // row's bean, while checking appends it; for example, tapping rows 2 then 0 gives
                // [bean2, bean0], and tapping row 2 again leaves [bean0].
                if (items.get(position).ischeck()) {
                    items.get(position).setIscheck(false);
                    // 取消选中时从返回列表中移除
                    for (int i = 0; i < backList.size(); i++) {
                        if (backList.get(i) == mList.get(position)) {
                            backList.remove(i);
                            break;
                        }
                    }
                } else {
                    backList.add(mList.get(position));
                    items.get(position).setIscheck(true);
                }
                // Reassigns the same list, so backList keeps its contents; the refresh then
                // redraws every mark from items.
                setBackList(backList);
                notifyDataSetChanged();

            }
        });
        if (items.get(position).ischeck()) {
            holder.item_select.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView item_img;
        TextView item_name, item_note;
        LinearLayout select;
        ImageView item_select;
    }

}
