/*
 * Lists relation names as picker rows inside an Activity. Tapping a row returns the chosen string
 * to the Activity that started this one for a result, and closes the screen. The string travels in
 * the "relation" extra with result code RESULT_OK.
 */
package com.health.mirror.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.mirror.R;

import java.util.List;

public class RelationAdapter extends RecyclerView.Adapter<RelationAdapter.RelationHolder> {

    private List<String> relations;
    private LayoutInflater mInflater;
    private Activity mContext;

    public RelationAdapter(List<String> relations, Activity context) {
        this.relations = relations;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RelationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters, while RecyclerView does the attaching itself.
        return new RelationHolder(mInflater.inflate(R.layout.item_relation, parent, false));
    }

    @Override
    public void onBindViewHolder(RelationHolder holder, int position) {
        final String relationStr = relations.get(position);

        holder.tvRelation.setText(relationStr);

        // A new listener is set on each bind and captures this position's string, so a recycled
        // row returns its current text rather than the text it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("relation", relationStr);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return relations.size();
    }

    static class RelationHolder extends RecyclerView.ViewHolder {
        TextView tvRelation;

        public RelationHolder(View itemView) {
            super(itemView);
            tvRelation = (TextView) itemView.findViewById(R.id.tv_relation);
        }
    }
}
