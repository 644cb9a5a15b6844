/*
 * Carries one int status, 0 until setStatus is called.
 */
package com.branetix.biggleapp.model;

public class PromoUsedItRequest {

    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
