/*
 * Gives a spinner the labels of its SpinnerTimeItem entries. The closed spinner uses the simple
 * spinner item layout and the open list uses the dropdown layout. Both paths go through label,
 * which reuses or inflates a TextView and sets the item's label.
 */
package com.health.mirror.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.mirror.bean.SpinnerTimeItem;

import java.util.ArrayList;

/**
 * The login durations of the spinner, shown by their labels.
 */
public class SpinnerTimeAdapter extends MyBaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The same list object the base class holds, kept with its element type, so refreshAdapter and
     * remove changes show here too.
     */
    private final ArrayList<SpinnerTimeItem> items;

    public SpinnerTimeAdapter(Context context, ArrayList<SpinnerTimeItem> items) {
        super(context, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View label(int layout, int position, View convertView, ViewGroup parent) {
        // convertView is reused unchanged, so it must already be a TextView of the layout passed
        // in; each of the two callers only ever gets back rows it made itself.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
        view.setText(items.get(position).getLabel());
        return view;
    }
}
