/*
 * Binds the collapsing toolbar from the inflated layout into the fragment's field when inject
 * runs, failing with the field name if the id is absent; reset clears the field again.
 */
package com.dravavex.rajatracker.development.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.dravavex.rajatracker.development.R;

public class AccountFragment$$ViewInjector<T extends AccountFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'");
    target.mCollapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'");
  }

  @Override public void reset(T target) {
    target.mCollapsingToolbar = null;
  }
}
