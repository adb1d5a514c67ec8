/*
 * Butter Knife injector for TabFragment: inject finds the required view with id listViewPOI in the
 * source, casts it and assigns it to listPoi, and reset sets that field back to null.
 */
package com.dravavex.rajatracker.development.fragments.tabs;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dravavex.rajatracker.development.R;

public class TabFragment$$ViewInjector<T extends TabFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listViewPOI, "field 'listPoi'");
    target.listPoi = finder.castView(view, R.id.listViewPOI, "field 'listPoi'");
  }

  @Override public void reset(T target) {
    target.listPoi = null;
  }
}
