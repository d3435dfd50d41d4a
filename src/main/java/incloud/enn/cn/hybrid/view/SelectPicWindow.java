/*
 * Shows a full-screen popup listing picture groups, one row per entry in the caller's list. The
 * constructor stores the list, context and click listener, then initView inflates the layout and
 * attaches a ListAdapter that reads the list on each call. Each row shows the group at its
 * position: a preview image, its path, its name and its picture count. Taps go straight to the
 * caller's listener, and its position argument indexes that same list.
 */
package incloud.enn.cn.hybrid.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import incloud.enn.cn.commonlib.view.PhotoView;
import incloud.enn.cn.hybrid.R;
import incloud.enn.cn.hybrid.domain.PicGourpModel;

import java.util.List;

public class SelectPicWindow extends PopupWindow{
    private Context mContext;
    private ListView dir_list;
    /**
     * The caller's list reference is kept as given and read by the adapter on every call, so its
     * size and order decide what the rows show.
     */
    List<PicGourpModel> groups;
    private AdapterView.OnItemClickListener listener;

    public SelectPicWindow(Context context,List<PicGourpModel> groups,AdapterView.OnItemClickListener listener) {
        this.groups = groups;
        this.mContext = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.dir_list_layout, null);
        setContentView(view);
        setFocusable(true);
        setAnimationStyle(R.style.Animation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        dir_list = (ListView) view.findViewById(R.id.dir_list);
        dir_list.setAdapter(new ListAdapter());
        // The listener's position and id arguments both equal the list index, because getItemId
        // returns the position unchanged.
        dir_list.setOnItemClickListener(listener);
    }


    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public PicGourpModel getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its four views looked up only once, then stored as the
            // view's tag, so a recycled convertView skips findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.dir_list_item, null);
                holder.first_img = (PhotoView) convertView.findViewById(R.id.first_img);
                holder.dir_url = (TextView) convertView.findViewById(R.id.dir_url);
                holder.dir_name = (TextView) convertView.findViewById(R.id.dir_name);
                holder.dir_size = (TextView) convertView.findViewById(R.id.dir_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.first_img.showSizeImage(groups.get(position).getFirstUrl());
            holder.dir_url.setText(groups.get(position).getUrl());
            holder.dir_name.setText(groups.get(position).getName());
            // The count is followed by the character 张, so a size of 12 shows as "12张".
            holder.dir_size.setText(groups.get(position).getSize() + "张");
            return convertView;
        }
    }

    class ViewHolder {
        PhotoView first_img;
        TextView dir_url;
        TextView dir_name;
        TextView dir_size;
    }
}
