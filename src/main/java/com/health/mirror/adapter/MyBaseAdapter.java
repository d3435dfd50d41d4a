package com.health.mirror.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the module's list adapters: keeps the list it was given and changes that list in place.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Context context;
    protected List list;

    public MyBaseAdapter(Context context) {
        this(context, new ArrayList());
    }

    public MyBaseAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Replaces the rows with the data's (the list is cleared first, so passing the list itself empties it). */
    @SuppressWarnings("unchecked")
    public void refreshAdapter(List data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
}
