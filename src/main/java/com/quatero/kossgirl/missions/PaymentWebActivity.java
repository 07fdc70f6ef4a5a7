/*
 * Loads the checkout page named by the "webURl" extra. After each page load, it asks a separate
 * Retrofit service on Const.PAYMENT_URL whether the checkout in "hostedCheckoutId" is paid. A
 * "success" of "1" sets RESULT_OK and closes the screen; any other answer, or a failed call,
 * leaves the page open for the next load to ask again.
 */
package com.quatero.kossgirl.missions;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.Const;
import com.quatero.kossgirl.common.template.TemplatePinkActivity;
import com.quatero.kossgirl.data.DataController;
import com.ludriv.utils.L;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The payment gateway's checkout page. Each time a page has loaded, the gateway is asked whether
 * the checkout is paid; once it is, RESULT_OK goes back to BenefitActivity.
 */
public class PaymentWebActivity extends TemplatePinkActivity {

	/** The payment gateway's service */
	private DataController paymentService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyView(R.layout.activity_payment_web);
		setHeaderTitle(R.string.benefit);
		setHeaderColor(R.color.pink);

		// Built from Const.PAYMENT_URL as it stands at onCreate, so a changed address applies only
		// from the next launch.
		paymentService = new RestAdapter.Builder().setEndpoint(Const.PAYMENT_URL).build().create(DataController.class);

		WebView paymentWebView = (WebView) findViewById(R.id.payment_webview);
		paymentWebView.getSettings().setJavaScriptEnabled(true);
		paymentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every page the view finishes loading, so one checkout can trigger
				// several checks.
				checkPayment();
			}
		});
		paymentWebView.loadUrl(getIntent().getStringExtra("webURl"));
	}

	private void checkPayment() {
		paymentService.checkPayment(getIntent().getStringExtra("hostedCheckoutId"), new Callback<JsonElement>() {
			@Override
			public void success(JsonElement obj, Response response) {
				L.d("obj = " + obj);
				if (obj.getAsJsonObject().get("success").getAsString().equals("1")) {
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
			}
		});
	}
}
