/*
 * Payment screen for one request. It reads the request JSON from the "object" extra and lets the
 * user enter an amount of at most 300. After a yes in the confirmation dialog, it asks a payment
 * endpoint for a hosted checkout, which opens in PaymentWebActivity. When that returns RESULT_OK,
 * the payment is recorded through apiService.updatePayment, and this screen finishes with the
 * reference as its result. The reference lives in a field because the checkout request and the
 * later update both use it.
 */
package com.quatero.kossgirl.missions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.Const;
import com.quatero.kossgirl.common.template.TemplatePinkActivity;
import com.quatero.kossgirl.data.DataController;
import com.quatero.kossgirl.home.HomeActivity;
import com.ludriv.utils.L;
import com.ludriv.utils.ToastUtils;

import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BenefitActivity extends TemplatePinkActivity {
	@Bind(R.id.benefit_price_edittext) protected EditText benefitPriceEditText;

	/**
	 * Filled from the launching intent and reused by the payment update after the web checkout
	 * returns.
	 */
	private JsonObject detailObject;
	private String otherProducts, otherInfo, reference;
	
	/**
	 * Request code shared by startActivityForResult in payConnect and the check in
	 * onActivityResult.
	 */
	private int RESULT_OGONE_PAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyView(R.layout.activity_benefit);
		setHeaderTitle(R.string.benefit);
		setHeaderColor(R.color.pink);

		ButterKnife.bind(this);

		if (getIntent().hasExtra("object")) {
			JsonParser parser = new JsonParser();
            JsonElement dataEle = parser.parse(getIntent().getStringExtra("object"));
            detailObject = dataEle.getAsJsonObject();
		}

		otherProducts = getIntent().getStringExtra("otherProducts");
		otherInfo = getIntent().getStringExtra("otherInfo");

		// detailObject is read without a null check, so this screen needs the "object" extra with
		// a product_price entry.
		L.d("TO PAY : " + detailObject.get("product_price").getAsString());

		benefitPriceEditText.setText(detailObject.get("product_price").getAsString());
		benefitPriceEditText.setText("0");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code or result code only reach the logging below.
		if (requestCode == RESULT_OGONE_PAY && resultCode == RESULT_OK) {
			final ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("Chargement");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			// The amount sent here is the field's text in whole units, not the cents value sent
			// for checkout; "2" is passed as is.
			apiService.updatePayment(detailObject.get("demande_id").getAsString(), otherInfo, benefitPriceEditText.getText().toString(), otherProducts, "2", reference, userSession.getToken(), new Callback<JsonElement>() {

				@Override
				public void success(JsonElement obj, Response response) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					ToastUtils.shortToast(BenefitActivity.this, R.string.toast_succes_ogonepay);
					Intent intent = new Intent();
					intent.putExtra("reference", reference);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void failure(RetrofitError error) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastUtils.shortToast(BenefitActivity.this, R.string.toast_error_ogonepay);
					error.printStackTrace();
				}
			});
		}
		L.d("requestCode = " + requestCode);
		L.d("resultCode = " + resultCode);
		L.d("data = " + data);
	}

	@OnClick(R.id.benefit_button)
	public void benefitClicked() {
		// An empty field returns without any message.
		if (benefitPriceEditText.getText().length() == 0) {
			return;
		}
		// parseInt throws NumberFormatException for text that is not a whole int, such as 12.5.
		int tarif = Integer.parseInt(benefitPriceEditText.getText().toString());
		String message = String.format(Locale.FRANCE, "Confirmez-vous le paiement de %s € ?", benefitPriceEditText.getText().toString());
		// An entry of 300 opens the dialog; 301 shows the maximum-amount toast instead.
		if (tarif <= 300) {
			onDialog(message);
		}
		else {
			ToastUtils.shortToast(this, "Montant maximum 300€ !");
			return;
		}
	}

	public void onDialog(String message) {
	    final CharSequence[] items = {"Oui je paye avec la carte de crédit","Non"};

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(message);
	    builder.setItems(items,new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog,int item) {
				// Index 0 is the yes entry; choosing Non or dismissing the dialog starts no
				// payment.
				if (item != 0) {
					return;
				}
                // Payment reference: userId_<first initial><last name>_<last 4 digits of the timestamp>
                String timestamp = String.valueOf(new Date().getTime());
                // For example user id 42, first name Jo, last name Smith and a timestamp ending in
                // 5678 give 42_JSmith_5678; an empty first name makes charAt(0) throw.
                reference = String.format(Locale.FRANCE, "%s_%s%s_%s", userSession.getUserObject().getUserId(), String.valueOf(userSession.getUserObject().getFirstName().charAt(0)),
						userSession.getUserObject().getLastName(), timestamp.substring(timestamp.length() - 4));

                payConnect(detailObject.get("product_price").getAsString(), reference);
	        }
	    });
	    builder.show();
	}

	public void payConnect(String amount, String reference) {
		// Amount is sent in cents
		int toPay = Integer.parseInt(benefitPriceEditText.getText().toString()) * 100;

		// A separate adapter is built on each call against the payment base URL rather than the
		// shared apiService.
		RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Const.PAYMENT_URL).build();
		DataController paymentService = restAdapter.create(DataController.class);

		paymentService.hostedPayment(reference, String.valueOf(toPay), new Callback<JsonElement>() {
			public void success(JsonElement obj, Response response) {
				System.out.println("url : " + response.getUrl());
				System.out.println("obj : " + obj);

				L.d("obj = " + obj);
				// A success value of "1" opens the checkout page, and that page's RESULT_OK
				// triggers the update in onActivityResult.
				if (obj.getAsJsonObject().get("success").getAsString().equals("1")) {
					JsonObject hostedCheckout = obj.getAsJsonObject().get("data").getAsJsonObject().get("response").getAsJsonObject();

					Intent intent = new Intent(BenefitActivity.this, PaymentWebActivity.class);
					intent.putExtra("webURl", hostedCheckout.get("partialRedirectUrl").getAsString());
					intent.putExtra("hostedCheckoutId", hostedCheckout.get("hostedCheckoutId").getAsString());
					startActivityForResult(intent, RESULT_OGONE_PAY);
				}
				else if (obj.getAsJsonObject().get("success").getAsString().equals("0")) {
					finish();
					userSession.logOut();

					Intent intent = new Intent(BenefitActivity.this, HomeActivity.class);
					startActivity(intent);

					ToastUtils.shortToast(BenefitActivity.this, "Vous êtes déconnecté");
				}
			}

			public void failure(RetrofitError error) {
				// No progress dialog is shown for this call, so only a toast reports the failure.
				ToastUtils.shortToast(BenefitActivity.this, R.string.toast_error_try_later);
				error.printStackTrace();
			}
		});
	}
}
