/*
 * Binds BalanceActivity's balance text view for ButterKnife. bind finds the view with id
 * balance_textview, failing if it is absent, and casts it into the target field. unbind sets that
 * field back to null.
 */
package com.quatero.kossgirl.balance;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quatero.kossgirl.R;

public class BalanceActivity$$ViewBinder<T extends com.quatero.kossgirl.balance.BalanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.balance_textview, "field 'balanceTextView'");
    target.balanceTextView = finder.castView(view, R.id.balance_textview, "field 'balanceTextView'");
  }

  @Override public void unbind(T target) {
    target.balanceTextView = null;
  }
}
