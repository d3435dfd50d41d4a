/*
 * Shows a read-only list of MemberBean entries, each row with a round portrait and a name, and
 * reuses row views through a ViewHolder kept as the view's tag. The portrait is loaded with Glide
 * from the bean's icon address, or a bundled default portrait is shown when that address is empty.
 * Rows with no name show a fixed label plus the member's uid. The adapter holds no selection
 * state.
 */
package com.health.mirror.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.mirror.R;
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyFamilyAdapter extends MyBaseAdapter {

    LayoutInflater inflater;
    private ArrayList<MemberBean> mList;

    private Context context;

    public MyFamilyAdapter(Context context) {
        super(context);
    }

    public MyFamilyAdapter(Context context, ArrayList<MemberBean> list) {
        super(context, list);
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view gets a new holder; a recycled view already carries its holder as its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.frame_listview_framily, null, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.img = (CircleImageView) convertView.findViewById(R.id.device_img);
        holder.name = (TextView) convertView.findViewById(R.id.device_name);
        holder.note = (TextView) convertView.findViewById(R.id.device_place);
        holder.layoutHead = (LinearLayout) convertView.findViewById(R.id.layoutHead);

        MemberBean bean = mList.get(position);
        // Both branches set the image, so a recycled row never keeps the portrait of the member it
        // showed before.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(context).load(bean.getIcon()).into(holder.img);
        } else {
            // The default portrait is decoded from resources again on every bind that reaches this
            // branch.
            Bitmap bitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.default_portrait);
            holder.img.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.name.setText(bean.getName());
        } else {
            holder.name.setText("示例用户" + bean.getUid());
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView img;
        TextView name;
        TextView note;
        LinearLayout layoutHead;
    }

}
