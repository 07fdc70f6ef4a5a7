/*
 * Binds ConnexionActivity's email and password fields and its validate button to views found by
 * id, and drops the field references again on unbind.
 */
package com.quatero.kossgirl.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.kossgirl.R;

public class ConnexionActivity$$ViewBinder<T extends ConnexionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the bound hierarchy, so the layout must hold
    // all three ids.
    view = finder.findRequiredView(source, R.id.connexion_email_edittext, "field 'connexionEmailEditText'");
    target.connexionEmailEditText = finder.castView(view, R.id.connexion_email_edittext, "field 'connexionEmailEditText'");
    view = finder.findRequiredView(source, R.id.connexion_password_edittext, "field 'connexionPasswordEditText'");
    target.connexionPasswordEditText = finder.castView(view, R.id.connexion_password_edittext, "field 'connexionPasswordEditText'");
    view = finder.findRequiredView(source, R.id.connexion_valid_button, "method 'onValidClicked'");
    // The debouncing listener ignores taps that come too soon after an accepted one, so a double
    // tap starts a single login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.onValidClicked();
      }
    });
  }

  @Override public void unbind(final T target) {
    target.connexionEmailEditText = null;
    target.connexionPasswordEditText = null;
  }
}
