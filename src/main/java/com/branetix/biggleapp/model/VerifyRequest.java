package com.branetix.biggleapp.model;

/**
 * Request body of the code check and of the resend; a resend carries only the contact number.
 */
public class VerifyRequest {

    String contactNumber;
    String code;
    String firebaseId;

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }
}
