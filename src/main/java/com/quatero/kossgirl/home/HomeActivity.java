package com.quatero.kossgirl.home;

import com.google.gson.JsonElement;
import com.quatero.kossgirl.R;

import retrofit.Callback;

/**
 * Drawer entry 0: the open requests; a row opens DetailActivity, where they can be accepted
 */
public class HomeActivity extends RequestListActivity {

	public HomeActivity() {
		super(R.string.nav_drawer_requests, "0");
	}

	@Override
	protected void getRequests(Callback<JsonElement> callback) {
		apiService.getRequests(userSession.getToken(), callback);
	}
}
