package com.branetix.biggleapp.model;

/**
 * Request body that starts sign-in; countryCode is the region name code (for example "MY"), not
 * the dial code.
 */
public class SignInRequest {

    String name;
    String phoneNumber;
    String countryCode;
    String deviceType;
    String referralCode;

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

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }
}
