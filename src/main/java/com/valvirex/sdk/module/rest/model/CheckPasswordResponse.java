/*
 * Carries an int response code and an optional Exception; until set they stay 0 and null.
 */
package com.valvirex.sdk.module.rest.model;

public class CheckPasswordResponse {
    private int responseCode;
    private Exception error;

    public void setResponseCode(int i) {
        responseCode = i;
    }

    public void setError(Exception e) {
        error = e;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Exception getError() {
        return error;
    }
}
