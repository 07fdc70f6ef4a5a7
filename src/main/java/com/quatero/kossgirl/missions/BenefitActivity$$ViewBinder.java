/*
 * Binds BenefitActivity's price field and its pay button, routing taps to benefitClicked through a
 * debouncing listener.
 */
package com.quatero.kossgirl.missions;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.kossgirl.R;

public class BenefitActivity$$ViewBinder<T extends BenefitActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.benefit_price_edittext, "field 'benefitPriceEditText'");
    target.benefitPriceEditText = finder.castView(view, R.id.benefit_price_edittext, "field 'benefitPriceEditText'");
    // The button is looked up as required, so a layout without benefit_button fails at bind time.
    view = finder.findRequiredView(source, R.id.benefit_button, "method 'benefitClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        final View p0
      ) {
        target.benefitClicked();
      }
    });
  }

  /**
   * Only the price field is cleared; the button keeps its listener.
   */
  @Override public void unbind(final T target) {
    target.benefitPriceEditText = null;
  }
}
