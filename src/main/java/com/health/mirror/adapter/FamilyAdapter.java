/*
 * Binds a list of MemberBean entries to rows showing a round portrait, a name and a check box, in
 * one of two selection modes chosen by the public version field. With version 1 each row's box
 * writes its state into its own bean, so several members can be selected and the choice lives in
 * the data. With any other value only one row is selected: a click stores its position in mSelect
 * and redraws the list, and binding checks the box only on that row. addData replaces the contents
 * in place and redraws.
 */
package com.health.mirror.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.mirror.R;
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FamilyAdapter extends MyBaseAdapter {

    Context mcontext;
    LayoutInflater inflater;
    private ArrayList<MemberBean> mList;
    /**
     * Selection mode, read on every bind and click: 1 means per-bean multi-select, and any other
     * value means single select through mSelect. A change takes effect at the next redraw.
     */
    public int version = 1;
    /**
     * Position of the selected row in single-select mode. -1 matches no position, so no row starts
     * checked.
     */
    public int mSelect = -1; //选中项
    private String did;

    public FamilyAdapter(Context context) {
        super(context);
    }

    public FamilyAdapter(Context context, ArrayList<MemberBean> list, String did) {
        super(context, list);
        this.mcontext = context;
        this.did = did;
        inflater = LayoutInflater.from(context);
        this.mList = list;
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

        final ViewHolder holder;

        // Only a fresh view gets a new holder; a recycled view carries its holder as its tag from
        // the earlier inflate.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_member_add, null, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MemberBean bean = mList.get(position);

        holder.ig_head = (CircleImageView) convertView.findViewById(R.id.ig_head);
        holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

        // The listener is replaced on each bind before setChecked runs below. If the order were
        // reversed, a recycled view would fire the previous row's listener and write this row's
        // state into the old bean.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (version == 1) {
                    if (isChecked) {
                        bean.setSelected(true);
                        
                    } else {
                        bean.setSelected(false);
                    }
                }
            }
        });

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (version != 1) {

                    // The box has already toggled itself, and the redraw then sets it from
                    // mSelect. So tapping the selected row again leaves it checked: with mSelect
                    // 2, a tap on row 2 keeps row 2 checked.
                    mSelect = position;
                    notifyDataSetChanged();
                    
                }
            }
        });

        // setChecked fires the change listener above. When version is 1 it writes back the bean's
        // own flag, otherwise it does nothing, so no flags change here.
        if (version != 1) {

            if (position == mSelect) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
        } else {
            holder.checkbox.setChecked(bean.isSelected());
        }

        // Both branches set the image, so a recycled row never keeps the portrait of the member it
        // showed before.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(mcontext).load(bean.getIcon()).into(holder.ig_head);
        } else {
            holder.ig_head.setImageResource(R.drawable.default_portrait);


        }
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.tv_name.setText(bean.getName());
        } else {
            // Rows without a name show a fixed label followed by the member's uid.
            holder.tv_name.setText("示例用户" + bean.getUid());
        }


        return convertView;
    }

    public void onrefresh() {

        notifyDataSetChanged();
    }

    public void addData(ArrayList<MemberBean> dlist) {

        // The adapter reads the list it was given, so it is refilled in place and getCount and
        // getView keep reading the same object.
        mList.clear();
        mList.addAll(dlist);
        notifyDataSetChanged();

    }


    class ViewHolder {
        CircleImageView ig_head;
        TextView tv_name;
        CheckBox checkbox;

    }

}
