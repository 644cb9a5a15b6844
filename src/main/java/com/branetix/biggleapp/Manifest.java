/*
 * Holds the app's custom message permission name as a constant for lookup.
 */
package com.branetix.biggleapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.branetix.biggleapp.permission.C2D_MESSAGE";
    }
}
