package com.quatero.kossgirl.historical;

import com.google.gson.JsonElement;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.home.RequestListActivity;

import retrofit.Callback;

/**
 * Drawer entry 4: the finished (paid) missions; a row opens DetailActivity read-only
 */
public class HistoricalActivity extends RequestListActivity {

	public HistoricalActivity() {
		super(R.string.nav_drawer_historical, "2");
	}

	@Override
	protected void getRequests(Callback<JsonElement> callback) {
		apiService.getRequests("2", userSession.getToken(), callback);
	}
}
