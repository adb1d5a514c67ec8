package com.dravavex.rajatracker.development.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravavex.rajatracker.development.R;

/**
 * poiName and checkBoxState are static, so creating a new adapter replaces the selection state for
 * every holder of the old one, and outside code can read the ticks through the class.
 */
public class RVArrayAdapterPoi extends RecyclerView.Adapter<RVArrayAdapterPoi.ViewHolder> {
    public static String[] poiName;
    private String[] radius;
    Context context ;
    public static boolean[] checkBoxState;
    /**
     * radius must be at least as long as poiName. A null poiName throws here when the state array
     * is sized.
     */
    public RVArrayAdapterPoi(Context context,String[] poiName, String[] radius) {
        this.poiName = poiName;
        this.radius = radius;
        this.context = context;
        // One flag per POI, all false at first, so nothing starts ticked.
        this.checkBoxState=  new boolean[poiName.length];
    }
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView poiName;
        public TextView radius;
        public CheckBox checkBoxPilih;

        public ViewHolder(View itemView) {
            super(itemView);
            poiName = (TextView)itemView.findViewById(R.id.textPoiName);
            radius = (TextView)itemView.findViewById(R.id.textRadiuPoi);
            checkBoxPilih = (CheckBox)itemView.findViewById(R.id.checkBoxPilih);

        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cutom_list_poi, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.poiName.setText(poiName[position]);
        viewHolder.radius.setText(radius[position]);
        // The checked state comes from the array, not the view, because recycled holders would
        // otherwise show another row's tick.
        viewHolder.checkBoxPilih.setChecked(checkBoxState[position]);
        // An OnClickListener is used instead of OnCheckedChangeListener, so the setChecked call
        // above during bind does not write back into the state array.
        viewHolder.checkBoxPilih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    CheckBox cb = (CheckBox) v;
                    if(cb.isChecked()){
                        checkBoxState[position] = true;
                        System.out.println("Dklik " + poiName[position]);
                    }else{
                        checkBoxState[position] = false;
                    }
                }catch (Exception er){
                    System.out.println("Errr r" + er.getMessage());
                }

            }
        });


    }
    @Override
    public int getItemCount() {
        return poiName.length;
    }
}
