package com.branetix.biggleapp.model;

/**
 * Common reply of the backend. data is left untyped: Gson fills it with maps, lists, strings or
 * numbers, and callers turn it into their model through a JSON round trip.
 */
public class Response {

    private boolean success;
    private String message;
    /**
     * Machine-readable reason of a failure, for example "OverLimitPromosPerDay"; may be null.
     */
    private String code;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
