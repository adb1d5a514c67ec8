/*
 * Gives the drawer's sections one shared onCreateView. A subclass names its layout and may opt
 * into its own Toolbar, title and toolbar id by overriding the hooks. The toolbar path casts the
 * host to DrawerActivity, so a section whose hasCustomToolbar returns true works only inside that
 * activity.
 */
package com.dravavex.rajatracker.development.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dravavex.rajatracker.development.DrawerActivity;
import com.dravavex.rajatracker.development.R;

/**
 * Base of the drawer's sections: inflates getLayout(), injects the @InjectView fields and, when the
 * section has its own Toolbar, makes it the action bar with the drawer's toggle.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.inject(this, view);
        if (hasCustomToolbar()) {
            DrawerActivity activity = (DrawerActivity) getActivity();
            Toolbar toolbar = (Toolbar) view.findViewById(getToolbarId());
            // The toolbar becomes the action bar first, so the title set next lands on it.
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setTitle(getTitle());
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, activity.mDrawerLayout, toolbar,
                    R.string.drawer_open, R.string.drawer_close);
            activity.mDrawerLayout.setDrawerListener(toggle);
            // syncState sets the toggle's icon to match the drawer's current open or closed state.
            toggle.syncState();
        }
        return view;
    }

    protected abstract int getLayout();

    protected int getTitle() {
        return R.string.app_name;
    }

    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public boolean hasCustomToolbar() {
        return false;
    }
}
