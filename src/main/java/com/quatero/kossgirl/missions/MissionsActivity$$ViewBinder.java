/*
 * Binds MissionsActivity's list view by id and clears that reference on unbind; the layout must
 * contain missions_listview.
 */
package com.quatero.kossgirl.missions;

import android.view.View;

import butterknife.ButterKnife;

import com.quatero.kossgirl.R;

public class MissionsActivity$$ViewBinder<T extends MissionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.missions_listview, "field 'missionsListView'");
    target.missionsListView = finder.castView(view, R.id.missions_listview, "field 'missionsListView'");
  }

  /**
   * Clearing the field stops it holding the old view after unbind.
   */
  @Override public void unbind(final T target) {
    target.missionsListView = null;
  }
}
