/*
 * Shows one screen's requests in a list: a subclass supplies the title, the isRequest value and
 * the API call. Each resume shows a blocking progress dialog, fetches, and on a status of "1"
 * replaces requestsArray with the "demandes" array and refreshes the list. Any other status closes
 * the screen, opens LoginActivity and logs the session out. The adapter reads requestsArray
 * directly, so the array must be replaced before notifyDataSetChanged. A tapped row's JSON text
 * and isRequest go to DetailActivity.
 */
package com.quatero.kossgirl.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplateActivity;
import com.quatero.kossgirl.login.LoginActivity;
import com.ludriv.utils.L;
import com.ludriv.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A list of requests fetched on every resume; a row opens DetailActivity with the request and
 * the screen's isRequest value. Shared by HomeActivity and HistoricalActivity.
 */
public abstract class RequestListActivity extends TemplateActivity implements AdapterView.OnItemClickListener {

	private final int titleId;
	/**
	 * Passed unchanged to DetailActivity; this class reads it nowhere else.
	 */
	private final String isRequest;
	/**
	 * Starts empty, so the adapter reports zero rows until the first fetch succeeds; each success
	 * replaces it rather than appending.
	 */
	private JsonArray requestsArray = new JsonArray();
	private RequestAdapter adapter;

	protected RequestListActivity(int titleId, String isRequest) {
		this.titleId = titleId;
		this.isRequest = isRequest;
	}

	/** Asks the API for this screen's requests */
	protected abstract void getRequests(Callback<JsonElement> callback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyView(R.layout.activity_requests);
		setHeaderTitle(titleId, R.color.black);

		ListView requestsListView = (ListView) findViewById(R.id.requests_listview);
		adapter = new RequestAdapter();
		requestsListView.setAdapter(adapter);
		requestsListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Not cancelable, so the screen stays blocked until success or failure dismisses it; a new
		// dialog is made on every resume.
		final ProgressDialog mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Chargement");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		getRequests(new Callback<JsonElement>() {

			@Override
			public void success(JsonElement obj, Response response) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				L.d("obj = " + obj);
				// Only "1" counts as success, and the list is read from data.demandes, as in
				// {"status":"1","data":{"demandes":[...]}}.
				if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {
					requestsArray = obj.getAsJsonObject().get("data").getAsJsonObject().get("demandes").getAsJsonArray();
					adapter.notifyDataSetChanged();
				}
				else {
					// Any other status is treated as an ended session: this screen closes, the
					// sign-in screen opens and userSession.logOut() runs.
					finish();
					Intent intent = new Intent(RequestListActivity.this, LoginActivity.class);
					startActivity(intent);

					userSession.logOut();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// On a failed call the current list stays as it was and only a toast appears.
				ToastUtils.shortToast(RequestListActivity.this, R.string.toast_error_try_later);
				error.printStackTrace();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DetailActivity.class);
		// The row is sent as JSON text because the extra is a string; position indexes
		// requestsArray exactly as getView does.
		intent.putExtra("object", requestsArray.get(position).toString());
		intent.putExtra("isRequest", isRequest);
		startActivity(intent);
	}

	private class RequestAdapter extends BaseAdapter {

		public int getCount() {
			return requestsArray.size();
		}

		public Object getItem(int position) {
			return requestsArray.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RequestListActivity.this).inflate(R.layout.cell_request, parent, false);
			}
			// Each row needs firstName, lastName and jour, with jour written as yyyy-MM-dd.
			JsonObject object = (JsonObject) requestsArray.get(position);
			((TextView) convertView.findViewById(R.id.cell_request_name_textview)).setText(String.format(Locale.FRANCE, "%s %s", object.get("firstName").getAsString(), object.get("lastName").getAsString()));
			TextView dateTextView = (TextView) convertView.findViewById(R.id.cell_request_date_textview);
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
				SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);
				// Reorders the yyyy-MM-dd day into dd-MM-yyyy; text that does not parse leaves the
				// date blank instead of failing the row.
				dateTextView.setText(formatter1.format(formatter.parse(object.get("jour").getAsString())));
			}
			catch (ParseException e) {
				dateTextView.setText("");
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
