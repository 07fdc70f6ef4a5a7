/*
 * Plain holder of the signed-in user's fields, all kept as strings; getters return the stored
 * values unconverted, and the password is the only field that can be replaced after reading.
 */
package com.quatero.kossgirl.data.models;

/**
 * The signed-in user, as the API sends it (read with Gson). Missing fields stay "".
 */
public class User {
    private String userId = "";
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String password = "";
    private String phone = "";
    private String iban = "";
    private String photo = "";
    private String birthdate = "";
    /**
     * Kept as text like every other field, so any numeric use must parse it first.
     */
    private String rate = "";
    /**
     * The token travels with the rest of the user data in this object.
     */
    private String token = "";

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The only setter, so the password is the one field that can differ from what was read.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public String getIban() {
        return iban;
    }

    public String getPhoto() {
        return photo;
    }

    /** dd-MM-yyyy */
    public String getBirthdate() {
        return birthdate;
    }

    public String getRate() {
        return rate;
    }

    public String getToken() {
        return token;
    }
}
