/*
 * Wires LoginActivity's connexion button to onConnexionClicked through a debouncing click
 * listener; no fields are bound.
 */
package com.quatero.kossgirl.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.kossgirl.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_connexion_button, "method 'onConnexionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onConnexionClicked();
      }
    });
  }

  /**
   * With no bound fields there is nothing to clear; the click listener stays on the view.
   */
  @Override public void unbind(final T target) {
  }
}
