/*
 * Backs a grid of selectable pictures. Each cell shows a model's image with a checked or unchecked
 * badge, and tapping the image toggles the model's chosen flag. The adapter also keeps a separate
 * list of chosen paths and will not select more than the limit; it shows a toast instead. Callers
 * read the selection through getChooseImg.
 */
package incloud.enn.cn.hybrid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import incloud.enn.cn.commonlib.view.PhotoView;
import incloud.enn.cn.hybrid.R;
import incloud.enn.cn.hybrid.domain.PicModel;

import java.util.ArrayList;
import java.util.List;

public class SelectPicAdapter extends BaseAdapter {

    private Context mContext;
    private List<PicModel> models;

    /**
     * Paths (from getPath, not the display URL) of the selected models, in tap order. Its size is
     * what the limit is checked against. setData does not reset it.
     */
    private List<String> chooseImg = new ArrayList<>();
    private int limitSize = 9;

    public SelectPicAdapter(Context context, List<PicModel> models, int limitSize) {

        this.mContext = context;
        this.limitSize = limitSize;
        this.models = models;
        chooseImg.clear();

    }

    public List<String> getChooseImg() {
        return chooseImg;
    }

    public void setData(List<PicModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public PicModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Cells are recycled. A view and holder are built only when convertView is null; otherwise
        // the holder saved in the tag is reused, so every field below must be set again for each
        // position.
        if (convertView == null) {

            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.pic_grid_item, null);
            holder.the_img = (PhotoView) convertView.findViewById(R.id.the_img);
            holder.view_bg =  convertView.findViewById(R.id.view_bg);
            holder.status_icon = (ImageView) convertView.findViewById(R.id.status_icon);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.the_img.showSizeImage(models.get(position).getUrl());

        if (models.get(position).isChoonse()) {
            holder.status_icon.setImageResource(R.mipmap.checked);
            holder.view_bg.setBackgroundResource(R.color.alpha200);

        } else {
            holder.status_icon.setImageResource(R.mipmap.unchecked);
            holder.view_bg.setBackgroundResource(R.color.alpha255);

        }

        // A new listener is bound on each call so that the captured position matches the model
        // this recycled cell now shows.
        holder.the_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (models.get(position).isChoonse()) {
                    models.get(position).setChoonse(false);
                    chooseImg.remove(models.get(position).getPath());

                } else {
                    // Only selecting is capped. With limitSize 9 and nine paths already chosen, a
                    // tenth tap shows the limit toast and returns before the flag changes.
                    // Deselecting is always allowed.
                    if (chooseImg.size() >= limitSize) {
                        Toast.makeText(mContext,String.format(mContext.getResources().getString(R.string.pic_limit),limitSize),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    models.get(position).setChoonse(true);
                    chooseImg.add(models.get(position).getPath());

                }

                // Redraws every cell so the badge and overlay follow the new flag.
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    class ViewHolder {
        public PhotoView the_img;
        public View view_bg;
        public ImageView status_icon;

    }

}
