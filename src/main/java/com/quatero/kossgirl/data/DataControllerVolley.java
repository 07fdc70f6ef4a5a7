/*
 * Sends the profile-photo update through Volley and posts photo and token as form parameters to
 * kWebURL plus the script path. Each call builds its own RequestQueue over an HurlStack whose TLS
 * socket factory comes from pinnedSSLSocketFactory, and it stops that queue once the single
 * response or error arrives. A modal progress dialog stays up from the call until either listener
 * runs, and a reply with status "1" is passed to the Callback tagged with PHOTO.
 */
package com.quatero.kossgirl.data;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ludriv.utils.L;
import com.ludriv.utils.PubKeyManagerUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class DataControllerVolley {

    // Notified when a POST call has succeeded
    public interface Callback {
        /**
         * method carries a code such as PHOTO so that one listener can tell which call finished;
         * response is the whole parsed reply.
         */
        void onPostApiCallCompleted(int method, JsonElement response);
    }

    // besoins pour le SSL
    public static final String PUBLIC_KEY = "";

    /**
     * Public and non-final, so reassigning it changes the target of every later call, because the
     * URL is concatenated at call time.
     */
    public static String kWebURL = "http://203.0.113.10/app";

    /**
     * Code passed to onPostApiCallCompleted to identify the photo upload.
     */
    public static final int PHOTO = 100;


    /**
     * context must be able to show a dialog, such as an Activity, and the call should be made on
     * the main thread because it opens a ProgressDialog at once.
     */
    public static void updatePhoto(final Context context, final String photo, final String token, final Callback callback) {
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Chargement");
        dialog.setIndeterminate(true);
        String kUrlServer = kWebURL + "/updateProfilePhotoKG.php";
        // A new queue is created and started for every call; the null first argument means no URL
        // rewriter, and the factory is used for https connections.
        final RequestQueue rq = Volley.newRequestQueue(context, new HurlStack(null, pinnedSSLSocketFactory()));
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, kUrlServer,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // Stopping the queue ends its dispatcher threads, since this queue is
                        // never reused after its single request.
                        rq.stop();

                        L.d("response = " + response);
                        JsonParser jsonParser = new JsonParser();
                        // A reply that is not a JSON object, or that lacks a "status" key, throws
                        // here on the main thread.
                        JsonElement jsonResponse = jsonParser.parse(response);
                        // Any status other than "1" ends silently, and the callback is not
                        // invoked.
                        if (jsonResponse.getAsJsonObject().get("status").getAsString().equals("1")) {
                            L.d("success = " + jsonResponse);
                            callback.onPostApiCallCompleted(PHOTO, jsonResponse);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        rq.stop();

                        // Failures are only logged and the dialog is dismissed; the caller's
                        // callback hears nothing.
                        L.d("Error [" + error + "]");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("photo", photo);
                params.put("token", token);
                return params;
            }

        };
        rq.add(jsonRequest);
    }


    // Implémentation du certificat épinglé
    public static SSLSocketFactory pinnedSSLSocketFactory() {
        // Stays null if TLS is unavailable or init fails, and in that case this method returns
        // null.
        SSLSocketFactory sslSocketFactory = null;
        // The only trust manager is built from PUBLIC_KEY, so it alone decides which server
        // certificates the connection accepts.
        TrustManager[] keymanagers = {new PubKeyManagerUtils(PUBLIC_KEY)};
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key-manager array means no client certificate is offered; a null SecureRandom
            // selects the default source.
            sslContext.init(null, keymanagers, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }


}
