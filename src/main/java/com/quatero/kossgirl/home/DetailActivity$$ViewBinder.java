/*
 * Binds DetailActivity's views by resource id. bind looks up each required view in source through
 * the Finder, casts it to the field's type, stores it on the target, and routes clicks on the two
 * buttons to the activity's handlers. unbind nulls the same seven fields. The description string
 * passed with each lookup names the field, and the method where there is one, in the error raised
 * when a view is missing or has the wrong type.
 */
package com.quatero.kossgirl.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.kossgirl.R;

/**
 * The bound T extends DetailActivity, so the same binder also serves subclasses.
 */
public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each cast result goes straight into its field.
    View view;
    view = finder.findRequiredView(source, R.id.detail_product_name_textview, "field 'detailProductNameTextView'");
    target.detailProductNameTextView = finder.castView(view, R.id.detail_product_name_textview, "field 'detailProductNameTextView'");
    view = finder.findRequiredView(source, R.id.detail_product_price_textview, "field 'detailProductPriceTextView'");
    target.detailProductPriceTextView = finder.castView(view, R.id.detail_product_price_textview, "field 'detailProductPriceTextView'");
    view = finder.findRequiredView(source, R.id.detail_product_persons_textview, "field 'detailProductPersonsTextView'");
    target.detailProductPersonsTextView = finder.castView(view, R.id.detail_product_persons_textview, "field 'detailProductPersonsTextView'");
    view = finder.findRequiredView(source, R.id.detail_product_date_textview, "field 'detailProductDateTextView'");
    target.detailProductDateTextView = finder.castView(view, R.id.detail_product_date_textview, "field 'detailProductDateTextView'");
    view = finder.findRequiredView(source, R.id.detail_product_address_textview, "field 'detailProductAddressTextView'");
    target.detailProductAddressTextView = finder.castView(view, R.id.detail_product_address_textview, "field 'detailProductAddressTextView'");
    // The description names both the field and onChargeClicked because this view backs both of
    // them.
    view = finder.findRequiredView(source, R.id.detail_charge_button, "field 'detailChargeButton' and method 'onChargeClicked'");
    target.detailChargeButton = finder.castView(view, R.id.detail_charge_button, "field 'detailChargeButton'");
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap starts OtherInfoActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChargeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.detail_accept_button, "field 'detailAcceptButton' and method 'onAcceptClicked'");
    target.detailAcceptButton = finder.castView(view, R.id.detail_accept_button, "field 'detailAcceptButton'");
    // Debounced for the same reason, so a double tap does not send two updateRequest calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAcceptClicked();
      }
    });
  }

  /**
   * Clears exactly the fields that bind set; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.detailProductNameTextView = null;
    target.detailProductPriceTextView = null;
    target.detailProductPersonsTextView = null;
    target.detailProductDateTextView = null;
    target.detailProductAddressTextView = null;
    target.detailChargeButton = null;
    target.detailAcceptButton = null;
  }
}
