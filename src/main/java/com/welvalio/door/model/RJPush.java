/*
 * Carries a single rj_token string through a plain getter and setter.
 */
package com.welvalio.door.model;

public class RJPush {
    private String rj_token;

    public String getRj_token() {
        return rj_token;
    }

    public void setRj_token(final String rj_token) {
        this.rj_token = rj_token;
    }
}
