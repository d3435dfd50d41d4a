/*
 * Feeds a RecyclerView with QuotaTestBean measurements, each row showing an icon, name, value,
 * unit and time. Clicks go through one shared handler: every created item view gets the adapter
 * itself as its click listener. onClick maps the clicked view back to its adapter position through
 * the RecyclerView recorded in onAttachedToRecyclerView, then passes the position and bean to the
 * listener set by setOnRecyclerItemClickListener. Binding writes every field on each call, so
 * recycled holders carry nothing over. remove, insert and insertAll change the backing list and
 * send the matching change notice.
 */
package com.health.mirror.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.mirror.R;
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean;

import java.util.List;

public class PhysicalRecyclerAdapter extends RecyclerView.Adapter<PhysicalRecyclerAdapter.ViewHolder> implements View.OnClickListener {


    private Context context;
    private List<QuotaTestBean> list;

    /**
     * The list is kept by reference, not copied, so the mutators below change the caller's own
     * list.
     */
    public PhysicalRecyclerAdapter(Context context, List<QuotaTestBean> list) {

        this.context = context;
        this.list = list;
    }

    /**
     * Receives the RecyclerView, the clicked item view, its adapter position and the bean at that
     * position.
     */
    public interface OnRecyclerItemClickListener {
        void OnRecyclerItemClick(RecyclerView parent, View view, int position, QuotaTestBean data);
    }

    private OnRecyclerItemClickListener listener;


    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // onClick needs this to map a view to its position. It is cleared on detach, so clicks
        // that arrive while detached are ignored.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private RecyclerView recyclerView;


    @Override
    public PhysicalRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.physical_test_item_layout, null);
        // One listener serves all rows. The position is looked up at click time rather than
        // captured here, because a holder is reused for different positions.
        view.setOnClickListener(this);
        return new PhysicalRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhysicalRecyclerAdapter.ViewHolder holder, int position) {
        QuotaTestBean bean = list.get(position);
        // A null entry clears every field of the holder.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getQuotaImageIcon())) {
                Glide.with(context).load(bean.getQuotaImageIcon()).into(holder.item_icon_img);
            } else {
                // Clearing cancels any Glide load still pending for this view, so a reused holder
                // does not later receive the icon of the row it showed before.
                Glide.clear(holder.item_icon_img);
                holder.item_icon_img.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(bean.getQuotaName())) {
                holder.item_name_text.setText(bean.getQuotaName());
            } else {
                holder.item_name_text.setText("");
            }
            if (!TextUtils.isEmpty(bean.getQuotaValue())) {
                holder.value_text.setText(bean.getQuotaValue());
            } else {
                holder.value_text.setText("");
            }
            if (!TextUtils.isEmpty(bean.getTime())) {
                holder.item_date_text.setText(bean.getTime());
            } else {
                // Every field is cleared when it is empty.
                holder.item_date_text.setText("");
            }
            if (!TextUtils.isEmpty(bean.getQuotaUnit())) {
                holder.unit_text.setText(bean.getQuotaUnit());
            } else {
                holder.unit_text.setText("");
            }
        } else {
            Glide.clear(holder.item_icon_img);
            holder.item_icon_img.setImageDrawable(null);
            holder.item_name_text.setText("");
            holder.value_text.setText("");
            holder.item_date_text.setText("");
            holder.unit_text.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null && listener != null) {
            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION comes back when the view no longer has an adapter position, for example
            // while its item is being removed. Without this check, list.get(-1) would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.OnRecyclerItemClick(recyclerView, v, position, list.get(position));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView item_name_text;
        private final TextView value_text;
        private final ImageView item_icon_img;
        private final TextView item_date_text;
        private final TextView unit_text;

        public ViewHolder(View itemView) {
            super(itemView);
            item_name_text = (TextView) itemView.findViewById(R.id.item_name_text);
            value_text = (TextView) itemView.findViewById(R.id.value_text);
            item_icon_img = (ImageView) itemView.findViewById(R.id.item_icon_img);
            item_date_text = (TextView) itemView.findViewById(R.id.item_date_text);
            unit_text = (TextView) itemView.findViewById(R.id.unit_text);

        }
    }

    /**
     * position must be an index of the list. The targeted notice lets RecyclerView animate the
     * single removal.
     */
    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * position may range from 0 to the list size: 0 inserts at the top and the size appends.
     */
    public void insert(int position, QuotaTestBean data) {
        list.add(position, data);
        notifyItemInserted(position);
    }

    public void insertAll(List<QuotaTestBean> nodeList) {

        // Replaces the contents in place and redraws all rows.
        this.list.clear();
        this.list.addAll(nodeList);
        this.notifyDataSetChanged();
    }


}
