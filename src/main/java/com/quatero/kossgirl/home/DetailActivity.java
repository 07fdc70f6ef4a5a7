/*
 * Shows one request that arrives as a JSON string in the "object" extra. onCreate parses it into
 * detailObject, lists its products with a summed price, fills in persons, date and address, and
 * starts loading the map; onMapReady later centres on and marks the request's coordinates. The
 * "isRequest" extra chooses the action: "1" shows the charge button, which opens OtherInfoActivity
 * with request code 1000, and "0" shows the accept button, which sends status "1" through
 * updateRequest. A RESULT_OK from OtherInfoActivity ends this screen with RESULT_OK as well.
 */
package com.quatero.kossgirl.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplatePinkActivity;
import com.quatero.kossgirl.login.LoginActivity;
import com.quatero.kossgirl.missions.OtherInfoActivity;
import com.ludriv.utils.L;
import com.ludriv.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementing OnMapReadyCallback lets getMapAsync in onCreate call back onMapReady once the map
 * exists.
 */
public class DetailActivity extends TemplatePinkActivity implements OnMapReadyCallback {

    @Bind(R.id.detail_product_name_textview)
    protected TextView detailProductNameTextView;
    @Bind(R.id.detail_product_price_textview)
    protected TextView detailProductPriceTextView;
    @Bind(R.id.detail_product_persons_textview)
    protected TextView detailProductPersonsTextView;
    @Bind(R.id.detail_product_date_textview)
    protected TextView detailProductDateTextView;
    @Bind(R.id.detail_product_address_textview)
    protected TextView detailProductAddressTextView;
    @Bind(R.id.detail_charge_button)
    protected Button detailChargeButton;
    @Bind(R.id.detail_accept_button)
    protected Button detailAcceptButton;

    public MapFragment mapFragment;
    /**
     * Set only when the intent has "object"; every later read assumes it is non-null, so launching
     * without that extra throws at the "products" check.
     */
    private JsonObject detailObject;
    /**
     * Builds up one "- name" line per product.
     */
    private String productNames = "";
    /**
     * Integer sum of every product_price; for example, prices 20 and 15 give 35, which is shown as
     * "35 €".
     */
    private int productPrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_detail);
        setHeaderTitle(R.string.benefit);
        setHeaderColor(R.color.pink);
        // Must run after setBodyView, because the views it binds only exist once the body layout
        // is inflated.
        ButterKnife.bind(this);

        if (getIntent().hasExtra("object")) {
            JsonParser parser = new JsonParser();
            JsonElement jsonResult = parser.parse(getIntent().getStringExtra("object"));
            detailObject = jsonResult.getAsJsonObject();
        }

        L.d("detailObject = " + detailObject);

        // Starts empty so that a missing "products" key yields no names and a price of 0.
        JsonArray jsArray = new JsonArray();
        if (detailObject.has("products")){
            jsArray=detailObject.get("products").getAsJsonArray();
        }
        for (int i = 0; i < jsArray.size(); i++) {
            // An element that is not a JSON object makes this cast throw.
            JsonObject tempJsonObject = (JsonObject)jsArray.get(i);
            // For products named A and B this builds "- A\n- B\n".
            productNames += String.format(Locale.FRANCE, "- %s\n", tempJsonObject.get("product_name").getAsString());
            // getAsInt truncates a numeric decimal such as 12.5 to 12 and throws on a non-numeric
            // string.
            productPrices += tempJsonObject.get("product_price").getAsInt();
        }

        // Null if the extra is absent, which then makes the equals check below throw.
        String isRequest = getIntent().getStringExtra("isRequest");

        mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.detail_map_fragment));
        // Returns at once; onMapReady runs later, by which time detailObject has already been set.
        mapFragment.getMapAsync(this);

        detailProductNameTextView.setText(productNames);

        // %s prints the int as plain digits followed by the euro sign.
        detailProductPriceTextView.setText(String.format(Locale.FRANCE, "%s €", productPrices));

        detailProductPersonsTextView.setText(detailObject.get("numberPers").getAsString());

        // "jour" is optional; if it is absent or JSON null, the date view keeps whatever text the
        // layout gives it.
        if (detailObject.has("jour") && !detailObject.get("jour").isJsonNull()) {
            SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
            try {
                // Reorders a yyyy-MM-dd day into dd-MM-yyyy and then appends heure_debut exactly
                // as received.
                Date date = oldFormat.parse(detailObject.get("jour").getAsString());
                SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);
                detailProductDateTextView.setText(String.format("Le %s à %s", newFormat.format(date), detailObject.get("heure_debut").getAsString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        detailProductAddressTextView.setText(detailObject.get("adresse").getAsString());

        // "1" shows only the charge button, "0" shows only the accept button, and any other value
        // hides both.
        if (isRequest.equals("1")) {
            detailChargeButton.setVisibility(View.VISIBLE);
        } else {
            detailChargeButton.setVisibility(View.GONE);
        }

        if (isRequest.equals("0")) {
            detailAcceptButton.setVisibility(View.VISIBLE);
        } else {
            detailAcceptButton.setVisibility(View.GONE);
        }


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 matches the code used in onChargeClicked; other codes, and results that are not OK,
        // are ignored.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // With rotation and zoom disabled and a no-op click listener, the map works as a fixed
        // preview of the address.
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
        // The coordinates are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException, and 14 is the zoom level.
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(detailObject.get("adress_lat").getAsString()), Double.parseDouble(detailObject.get("adress_long").getAsString()))
                        , 14);

        googleMap.moveCamera(center);
        // The marker uses the same coordinates as the camera centre.
        googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(detailObject.get("adress_lat").getAsString()), Double.parseDouble(detailObject.get("adress_long").getAsString()))));

    }

    @OnClick(R.id.detail_charge_button)
    public void onChargeClicked() {
        Intent intent = new Intent(this, OtherInfoActivity.class);
        // The whole request is forwarded as a JSON string under the same "object" key that this
        // screen reads.
        intent.putExtra("object", detailObject.toString());
        // Code 1000 is what lets onActivityResult recognise this child's result.
        startActivityForResult(intent, 1000);
    }

    @OnClick(R.id.detail_accept_button)
    public void onAcceptClicked() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Chargement");
        // Not cancellable, so the user cannot dismiss the dialog while the call is still pending.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // "1" is the status sent to accept the request, and the call is authorised with the
        // session token.
        apiService.updateRequest(detailObject.get("demande_id").getAsString(), "1", userSession.getToken(), new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {
                // The guard skips dismiss if the dialog is no longer showing.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                L.d("obj = " + obj);
                if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {
                    DetailActivity.this.finish();
                    ToastUtils.shortToast(DetailActivity.this, "Votre demande a bien été accepté !");
                } else {
                    DetailActivity.this.finish();
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    userSession.logOut();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // On a network or conversion failure the screen stays open, so the user can try
                // accepting again.
                ToastUtils.shortToast(DetailActivity.this, R.string.toast_error_try_later);
                error.printStackTrace();
            }
        });
    }
}
