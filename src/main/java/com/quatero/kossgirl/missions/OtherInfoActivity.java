/*
 * Collects two free-text fields and forwards them, along with the incoming request JSON unchanged
 * under "object", to BenefitActivity for a result. When that result is RESULT_OK, this screen also
 * returns RESULT_OK and closes, passing the success back to its caller; any other result leaves it
 * open.
 */
package com.quatero.kossgirl.missions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplatePinkActivity;

/**
 * Before charging a mission: the extra products and information, handed on to BenefitActivity
 */
public class OtherInfoActivity extends TemplatePinkActivity {

	private EditText otherInfoProductsEditText;
	private EditText otherInfoInfosEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyView(R.layout.activity_other_info);
		setHeaderTitle(R.string.benefit);
		setHeaderColor(R.color.pink);

		otherInfoProductsEditText = (EditText) findViewById(R.id.other_info_products_edittext);
		otherInfoInfosEditText = (EditText) findViewById(R.id.other_info_infos_edittext);
		findViewById(R.id.other_info_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.other_info_button) {
			Intent intent = new Intent(this, BenefitActivity.class);
			intent.putExtra("object", getIntent().getStringExtra("object"));
			// getText().toString() gives "" for an empty field, so these extras are never null.
			intent.putExtra("otherProducts", otherInfoProductsEditText.getText().toString());
			intent.putExtra("otherInfo", otherInfoInfosEditText.getText().toString());
			// 1000 must match the code checked in onActivityResult.
			startActivityForResult(intent, 1000);
		} else {
			// Any other clicked view goes to the template's own handler.
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
}
