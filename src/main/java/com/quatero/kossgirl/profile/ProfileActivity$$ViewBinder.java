/*
 * Binds a ProfileActivity's views to its annotated fields and click handlers, then clears those
 * fields again on unbind. Each view is looked up in the source by its layout id and cast to the
 * field's type. The profile picture view is both stored in a field and wired to onPictureClicked.
 * The modify button only receives a click handler. Both handlers use ButterKnife's debouncing
 * listener.
 */
package com.quatero.kossgirl.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.kossgirl.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string names the field and method that need this view; ButterKnife uses
		// it in the error raised when the id is absent from the layout.
		view = finder.findRequiredView(source, R.id.profile_pic_imageview, "field 'profilePicImageView' and method 'onPictureClicked'");
		target.profilePicImageView = finder.castView(view, R.id.profile_pic_imageview, "field 'profilePicImageView'");
		// The picture view is not re-fetched, so the field and the click handler refer to the same
		// view; the debouncing listener drops rapid repeated taps so only one dialog opens.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onPictureClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.profile_name_textview, "field 'profileNameTextView'");
		target.profileNameTextView = finder.castView(view, R.id.profile_name_textview, "field 'profileNameTextView'");
		view = finder.findRequiredView(source, R.id.profile_age_textview, "field 'profileAgeTextView'");
		target.profileAgeTextView = finder.castView(view, R.id.profile_age_textview, "field 'profileAgeTextView'");
		view = finder.findRequiredView(source, R.id.profile_email_edittext, "field 'profileEmailEditText'");
		target.profileEmailEditText = finder.castView(view, R.id.profile_email_edittext, "field 'profileEmailEditText'");
		view = finder.findRequiredView(source, R.id.profile_portable_edittext, "field 'profilePortableEditText'");
		target.profilePortableEditText = finder.castView(view, R.id.profile_portable_edittext, "field 'profilePortableEditText'");
		view = finder.findRequiredView(source, R.id.profile_iban_edittext, "field 'profileIbanEditText'");
		target.profileIbanEditText = finder.castView(view, R.id.profile_iban_edittext, "field 'profileIbanEditText'");
		view = finder.findRequiredView(source, R.id.profile_ratingbar, "field 'profileRatingBar'");
		target.profileRatingBar = finder.castView(view, R.id.profile_ratingbar, "field 'profileRatingBar'");
		// No field is assigned for the modify button, which is why unbind has nothing of its own
		// to clear for it.
		view = finder.findRequiredView(source, R.id.profile_modify_button, "method 'onModifyClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onModifyClicked();
			}
		});
	}

	/**
	 * Nulls exactly the seven fields set in bind so the activity stops referencing its views;
	 * listeners stay attached to the views themselves.
	 */
	@Override public void unbind(T target) {
		target.profilePicImageView = null;
		target.profileNameTextView = null;
		target.profileAgeTextView = null;
		target.profileEmailEditText = null;
		target.profilePortableEditText = null;
		target.profileIbanEditText = null;
		target.profileRatingBar = null;
	}
}
