/*
 * Carries one user profile. Five of the seven fields have setters; userId and referralCode have
 * none, so they keep whatever deserialization put there.
 */
package com.branetix.biggleapp.model;

/**
 * Profile of a user of the app; userId and contactNumber both hold the international number
 * ("+" + dial code + phone number).
 */
public class User {

    /**
     * The field names double as JSON keys, so renaming one breaks the parsing of replies and any
     * body built from this object.
     */
    private String userId;
    private String name;
    private String phoneNumber;
    private String countryCode;
    private String contactNumber;
    private String referralCode;
    /**
     * Null until it is set; setFirebaseId is the only writer in this class.
     */
    private String firebaseId;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }
}
