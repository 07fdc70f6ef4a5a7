/*
 * Declares the Retrofit 1 HTTP API of the backend. Each method maps to one PHP script and sends
 * its arguments as URL query parameters or, on form-encoded calls, as body fields. The server's
 * JSON comes back to a Callback asynchronously, so every method returns void and results or errors
 * arrive only through the callback's success or failure. Most calls carry a session token as the
 * "token" query parameter; login instead takes credentials together with device identifiers.
 */
package com.quatero.kossgirl.data;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface DataController {
    /**
     * Scheme-and-host root; URL_IMAGES adds "/images/" so that a relative image path can be
     * appended to it directly.
     */
    String URL = "http://app.service.example";
    String URL_IMAGES = URL + "/images/";

    /**
     * Full URL, path included, on a different host from URL.
     */
    String URL2 = "https://pay.service.example/ingenico/payment";

    @FormUrlEncoded
    @POST("/login_kg.php")
    void login(@Field("email") String email,
               @Field("password") String password,
               @Query("device_id") String device_id,
               @Query("dev_type") String dev_type,
               Callback<JsonElement> callback);


    /**
     * Overload with a status filter that calls getKossDemandes.php; the token-only overload below
     * calls a different script, getDemandes.php, and Java picks between them by argument count.
     */
    @GET("/getKossDemandes.php")
    void getRequests(@Query("status") String status,
                     @Query("token") String token,
                     Callback<JsonElement> callback);

    @GET("/getDemandes.php")
    void getRequests(@Query("token") String token,
                     Callback<JsonElement> callback);

    /**
     * Every argument, card fields included, is sent in the query string of a GET; Retrofit 1
     * leaves out a query parameter whose value is null.
     */
    @GET("/updateAliasKG.php")
    void updateAlias(@Query("userId") String userId,
                     @Query("brand") String brand,
                     @Query("aliasAndroid") String aliasAndroid,
                     @Query("cardHolder") String cardHolder,
                     @Query("cardNumber") String cardNumber,
                     @Query("expiryDate") String expiryDate,
                     @Query("token") String token,
                     Callback<JsonElement> callback);

    /**
     * One of the few calls without a token, so it needs no logged-in session.
     */
    @GET("/getProducts.php")
    void getProducts(@Query("sous_categorie_id") String sous_categorie_id,
                     Callback<JsonElement> callback);


    /**
     * Every value is a String, so the caller must format coordinates, times and person count as
     * the server expects before the call.
     */
    @GET("/demande.php")
    void order(@Query("adress_lat") String adress_lat,
               @Query("adress_long") String adress_long,
               @Query("adresse") String adresse,
               @Query("heure_debut") String heure_debut,
               @Query("heure_end") String heure_end,
               @Query("day") String day,
               @Query("numberPers") String numberPers,
               @Query("product_id") String product_id,
               @Query("token") String token,
               Callback<JsonElement> callback);

    /**
     * DetailActivity passes status "1" here when the user accepts a request.
     */
    @GET("/updateDemandeKG.php")
    void updateRequest(@Query("demande_id") String demande_id,
                       @Query("status") String status,
                       @Query("token") String token,
                       Callback<JsonElement> callback);

    /**
     * The Java parameter is named description, but the server receives it under the query key
     * "descriptipn", exactly as written in the annotation.
     */
    @GET("/paymentDemandeKG.php")
    void updatePayment(@Query("demande_id") String demande_id,
                       @Query("descriptipn") String description,
                       @Query("prix_paye") String prix_paye,
                       @Query("produits_complementaires") String produits_complementaires,
                       @Query("status") String status,
                       @Query("ref_bancaire") String ref_bancaire,
                       @Query("token") String token,
                       Callback<JsonElement> callback);

    //POST /hostedPaymentProd.php
    @POST("/hostedPaymentProd.php")
    void hostedPayment(@Query("refPaiement") String refPaiement,
                       @Query("mtTotal") String mtTotal,
                       Callback<JsonElement> callback);

    //POST /checkPaymentProd.php
    @POST("/checkPaymentProd.php")
    void checkPayment(@Query("hostedCheckoutId") String hostedCheckoutId,
                      Callback<JsonElement> callback);

    //GET /getSoldeKg.php
    @GET("/getSoldeKg.php")
    void getSolde(@Query("token") String token,
                  Callback<JsonElement> callback);

    //GET /getRateKg.php
    @GET("/getRateKg.php")
    void getRate(@Query("token") String token,
                 Callback<JsonElement> callback);

    @FormUrlEncoded
    @POST("/updateProfileKG.php")
    void updateProfile(@Query("email") String email,
                       @Query("portable") String portable,
                       @Field("password") String password,
                       @Query("iban") String iban,
                       @Query("token") String token,
                       Callback<JsonElement> callback);

    /**
     * The new password goes in the body as "mdp", and the token goes in the query string.
     */
    @FormUrlEncoded
    @POST("/modifyPassword.php")
    void updatePassword(@Query("token") String token,
                       @Field("mdp") String mdp,
                       Callback<JsonElement> callback);

    /**
     * A POST with no body annotations, so photo and token are both sent as query parameters;
     * DataControllerVolley.updatePhoto posts the same two names as form fields instead.
     */
    @POST("/updateProfilePhotoKG.php")
    void updatePhoto(@Query("photo") String photo,
                     @Query("token") String token,
                     Callback<JsonElement> callback);

}
