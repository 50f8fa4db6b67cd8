package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.GlobalItem;

import java.util.List;

/**
 * A single-select list of GlobalItem names. It holds the caller's list itself, so a caller that
 * refills that list and calls notifyDataSetChanged sees the new rows; taps are handled by the
 * ListView's item click listener.
 */
public class GlobalListAdapter extends BaseAdapter {

    private List<GlobalItem> items;
    private LayoutInflater inflater;

    public GlobalListAdapter(Context context, List<GlobalItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.global_item_row, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.global_item_name)).setText(items.get(position).getName());
        return view;
    }
}
