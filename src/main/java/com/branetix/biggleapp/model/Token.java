package com.branetix.biggleapp.model;

/**
 * Reply of a successful code verification; idToken becomes the stored user key.
 */
public class Token {

    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
