/*
 * Binds the terms screen: the accept button is both stored on the target and wired to
 * onAcceptClicked, the web view is stored, and the back button is only wired to onBackClicked.
 * unbind clears the stored ones.
 */
package com.quatero.kossgirl.parameters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.kossgirl.R;

public class ReglementActivity$$ViewBinder<T extends ReglementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A single lookup serves both the field and the click handler, which is why the message names
    // both.
    view = finder.findRequiredView(source, R.id.header_reglement_accept_button, "field 'headerReglementAcceptButton' and method 'onAcceptClicked'");
    target.headerReglementAcceptButton = finder.castView(view, R.id.header_reglement_accept_button, "field 'headerReglementAcceptButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAcceptClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.reglement_webview, "field 'reglementWebView'");
    target.reglementWebView = finder.castView(view, R.id.reglement_webview, "field 'reglementWebView'");
    // The back button is looked up only to attach its listener and is never kept on the target.
    view = finder.findRequiredView(source, R.id.header_reglement_back_button, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBackClicked();
      }
    });
  }

  /**
   * The back button has no field to clear.
   */
  @Override public void unbind(T target) {
    target.headerReglementAcceptButton = null;
    target.reglementWebView = null;
  }
}
