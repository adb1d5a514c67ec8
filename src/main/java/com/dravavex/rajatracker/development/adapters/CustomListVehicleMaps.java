/*
 * Adapts a shared list of DrawerItemVehicle rows for an AdapterView. Each row shows a plate. A tap
 * stores that row's terminal and plate in static fields, then shows MapsFragment's dialog and
 * closes its drawer. Views are recycled through a ViewHolder kept in each row's tag.
 */
package com.dravavex.rajatracker.development.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavex.rajatracker.development.R;
import com.dravavex.rajatracker.development.fragments.MapsFragment;

import java.util.ArrayList;

public class CustomListVehicleMaps extends BaseAdapter {

    Context context;
    private ArrayList<DrawerItemVehicle> listData;
    private LayoutInflater layoutInflater;
    /**
     * Static, so the last tapped row's values are shared across the process and outlive any one
     * adapter instance.
     */
    public static String terminal;
    public static String licensePilih;
    public CustomListVehicleMaps(Context context, ArrayList<DrawerItemVehicle> listData) {
        this.context = context;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row does the findViewById lookups once and stores them in its tag; a recycled row
        // reads them back instead.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cutom_list_vehicle, null);
            holder = new ViewHolder();
            holder.license = (TextView) convertView.findViewById(R.id.textPlat);
            holder.img = (ImageView) convertView.findViewById(R.id.imgHistory);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layoutHistory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.license.setText(listData.get(position).getPlat() );
        // Re-set on every bind so the listener captures this call's position rather than the old
        // position of a recycled row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // Both statics are set before the dialog shows, so they already hold this
                    // row's values when it appears; any exception, such as MapsFragment's statics
                    // still being null, is only printed.
                    terminal = listData.get(position).getTerminal();
                    licensePilih = listData.get(position).getPlat();
                    MapsFragment.dialog.show();
                    MapsFragment.mDrawerLayout.closeDrawer(MapsFragment.listKendaraan);



                }catch (Exception er){
                    System.out.println("Errorrr " + er.getMessage());
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView license;
        LinearLayout layout;
        ImageView img;
    }


}
