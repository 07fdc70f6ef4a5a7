/*
 * Shows the list of requests. onResume fetches the requests with the session token every time the
 * screen becomes visible, stores them in missionsArray and hands them to MissionAdapter. Each row
 * shows the client's name and day, and opens DetailActivity with that request's JSON for request
 * code 1000; a RESULT_OK from there shows a payment success dialog. A status other than "1" ends
 * the session and sends the user to LoginActivity.
 */
package com.quatero.kossgirl.missions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplateActivity;
import com.quatero.kossgirl.home.DetailActivity;
import com.quatero.kossgirl.login.LoginActivity;
import com.ludriv.utils.L;
import com.ludriv.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MissionsActivity extends TemplateActivity {

	@Bind(R.id.missions_listview) protected ListView missionsListView;
	
	/**
	 * Replaced wholesale by each successful fetch; the adapter is given the same array.
	 */
	private JsonArray missionsArray;
	private MissionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyView(R.layout.activity_missions);
		setHeaderTitle(R.string.missions_title, R.color.black);
		
		ButterKnife.bind(this);

		missionsArray = new JsonArray();

		adapter = new MissionAdapter(this);
		missionsListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate refreshes the list after returning from
		// DetailActivity, for example after a payment.
		final ProgressDialog mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("Chargement");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

        apiService.getRequests("1", userSession.getToken(), new Callback<JsonElement>() {

			@Override
			public void success(JsonElement obj, Response response) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				L.d("obj = " + obj);
				// On success the whole array replaces the adapter's data, so rows are not merged
				// with earlier results.
				if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {
					missionsArray = obj.getAsJsonObject().get("data").getAsJsonObject().get("demandes").getAsJsonArray();
					adapter.setDatas(missionsArray);
				}
				else {
					// Any status other than "1" is treated as a lost session.
					finish();
					Intent intent = new Intent(MissionsActivity.this, LoginActivity.class);
					startActivity(intent);

					userSession.logOut();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				ToastUtils.shortToast(MissionsActivity.this, R.string.toast_error_try_later);
				error.printStackTrace();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from a DetailActivity opened by a row reaches this dialog; the
		// OK button just closes it.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			new AlertDialog.Builder(this)
					.setMessage("Votre paiement à réussi !!! Votre client va recevoir une notification. Vous retrouverez cette demande dans votre historique.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.create()
					.show();
		}
	}

	/**
	 * It is an inner class so row clicks can start DetailActivity for a result on the enclosing
	 * activity.
	 */
	public class MissionAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private JsonArray data;

		MissionAdapter(Context ctx) {
			this.context = ctx;
			this.inflater = LayoutInflater.from(context);
			this.data = new JsonArray();
		}
		
		/**
		 * Keeps a reference to the caller's array, without copying it, and redraws the list.
		 */
		void setDatas(JsonArray dataArray) {
			data = dataArray;
			notifyDataSetChanged();
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MissionHolder holder;

			// Rows are recycled: a new row is inflated, and its child views cached in a tag
			// holder, only when there is no view to reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_mission, parent, false);
				holder = new MissionHolder();
				holder.picImageView = (CircleImageView) convertView.findViewById(R.id.cell_mission_pic_imageview);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.cell_mission_name_textview);
				holder.dateTextView = (TextView) convertView.findViewById(R.id.cell_mission_date_textview);
				holder.chargeButton = (Button) convertView.findViewById(R.id.cell_mission_charge_button);
				convertView.setTag(holder);
			} else {
				holder = (MissionHolder) convertView.getTag();
			}

			// ListView asks only for positions below getCount, so this guard matters only for an
			// empty array.
			if (data.size() != 0) {
				// Each element must be a JSON object with string entries for firstName, lastName
				// and jour.
				final JsonObject object = (JsonObject) data.get(position);

				holder.nameTextView.setText(String.format(Locale.FRANCE, "%s %s", object.get("firstName").getAsString(), object.get("lastName").getAsString()));
				
				try {
				    // jour is read as year-month-day and shown as day-month-year.
				    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
				    Date date = formatter.parse(object.get("jour").getAsString());
				    SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);
					holder.dateTextView.setText(formatter1.format(date));
				} 
				catch (ParseException e) {
					// A day that cannot be parsed clears the text, so a recycled row does not keep
					// the previous row's date.
					holder.dateTextView.setText("");
				    e.printStackTrace();
				}

				// The listener is set on every bind, so a recycled button opens the request now
				// shown in its row, not the one the row was inflated for.
				holder.chargeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MissionsActivity.this, DetailActivity.class);
						intent.putExtra("object", object.toString());
						intent.putExtra("isRequest", "1");
						startActivityForResult(intent, 1000);
					}
				});
			}

			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs once per inflated row.
		 */
		private class MissionHolder {
			CircleImageView picImageView;
			TextView nameTextView;
			TextView dateTextView;
			Button chargeButton;
		}
	}
}
