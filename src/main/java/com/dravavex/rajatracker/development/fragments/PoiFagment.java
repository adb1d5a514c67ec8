/*
 * Lists the points of interest stored in the local database in a RecyclerView and opens MapsPoi
 * from a map icon. onActivityCreated builds the adapter from two arrays, names and radius labels.
 * Each array comes from its own full query of the POI table, so both follow the row order that
 * getAllPoi returns.
 */
package com.dravavex.rajatracker.development.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dravavex.rajatracker.development.MapsPoi;
import com.dravavex.rajatracker.development.R;
import com.dravavex.rajatracker.development.adapters.RVArrayAdapterPoi;
import com.dravavex.rajatracker.development.database.DatabaseHelper;

public class PoiFagment extends BaseFragment {
  public static PoiFagment newInstance() {
    PoiFagment fragment = new PoiFagment();
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.simpleListPoi);
    ImageView maps = (ImageView) getView().findViewById(R.id.mapsPoi);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
    recyclerView.setLayoutManager(layoutManager);
    // Either helper returns null when its query throws, and that null is passed to the adapter as
    // is.
    RVArrayAdapterPoi arrayAdapter = new RVArrayAdapterPoi(getActivity().getApplicationContext(), getNamePOI(),
            getRadiusPOI());
    recyclerView.setAdapter(arrayAdapter);
    maps.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        try {
          Intent pindha = new Intent(getActivity(), MapsPoi.class);
          startActivity(pindha);
        }catch (Exception er){

        }
      }
    });
  }

  /**
   * Fills an array sized by the cursor's row count with column 0 of each row; an empty table gives
   * a zero-length array.
   */
  private String[] getNamePOI() {
    String[] values;
    try {
      DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
      db.openDataBase();
      Cursor jum = db.getAllPoi();
      values = new String[jum.getCount()];
      int i = 0;
      if (jum.moveToFirst()) {
        do {
          values[i] = jum.getString(0);
          i++;
        } while (jum.moveToNext());
      }
      jum.close();
      db.close();

    } catch (Exception er) {
      System.out.println("Error di list " + er.getMessage());
      values = null;
    }
    return values;
  }

  private String[] getRadiusPOI() {
    String[] values;
    try {
      DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
      db.openDataBase();
      Cursor jum = db.getAllPoi();
      values = new String[jum.getCount()];
      int i = 0;
      if (jum.moveToFirst()) {
        do {
          // Column 4 is wrapped as a label; for example, a stored 150 becomes "radius 150 m".
          values[i] = "radius " + jum.getString(4) + " m";
          i++;
        } while (jum.moveToNext());
      }
      jum.close();
      db.close();

    } catch (Exception er) {
      System.out.println("Error di list " + er.getMessage());
      values = null;
    }
    return values;
  }

  @Override
  protected int getToolbarId() {
    return R.id.toolbar;
  }

  @Override
  public boolean hasCustomToolbar() {
    return true;
  }

  @Override
  protected int getTitle() {
    return R.string.tabs_poi;
  }

  @Override
  protected int getLayout() {
    return R.layout.fragment_poi;
  }
}
