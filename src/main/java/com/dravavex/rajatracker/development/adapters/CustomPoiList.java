/*
 * Shows each DrawerPoi of a list as a two-line platform row, with its name above "radius N m". The
 * adapter keeps the caller's list, not a copy, so its count and rows follow changes to that list
 * once the adapter is notified.
 */
package com.dravavex.rajatracker.development.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomPoiList extends BaseAdapter {

    Context context;
    private ArrayList<DrawerPoi> listData;

    public CustomPoiList(Context context, ArrayList<DrawerPoi> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is offered for reuse. Its two TextViews are stored
        // in the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder();
            holder.poiName = (TextView) convertView.findViewById(android.R.id.text1);
            holder.radius = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.poiName.setText(listData.get(position).getPoiName());
        // For example, radius 150 gives "radius 150 m".
        holder.radius.setText("radius " + listData.get(position).getRadius() + " m");
        return convertView;
    }

    static class ViewHolder {
        TextView poiName;
        TextView radius;
    }
}
