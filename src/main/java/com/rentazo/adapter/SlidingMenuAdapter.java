/*
 * Adapts a list of categories to the side menu's ListView, one row per entry. The position doubles
 * as the item id, and getItem returns the model itself, which callers cast back to
 * CategoryListModel.
 */
package com.rentazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentazo.R;
import com.rentazo.model.CategoryListModel;

import java.util.ArrayList;

/**
 * One row per category, row i showing list.get(i).name.
 */
public class SlidingMenuAdapter extends BaseAdapter {
    Context context;
    /**
     * Kept by reference, so the count and rows follow whatever the caller's list holds when the
     * view asks.
     */
    ArrayList<CategoryListModel> list;
    LayoutInflater inflater;

    public SlidingMenuAdapter(Context context, ArrayList<CategoryListModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout and only gets new text. A new row is inflated without
        // attaching, because the ListView adds it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_menu_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtMenuName)).setText(list.get(position).name);
        return convertView;
    }
}
