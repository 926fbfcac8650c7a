/*
 * Pairs a picture url with a key string. Both setters return this, so a picture can be built in
 * one expression.
 */
package com.welvalio.door.model;

public class RejiaPic {
    private String url;
    private String key;

    public String getUrl() {
        return url;
    }

    public RejiaPic setUrl(final String url) {
        this.url = url;
        return this;
    }

    public String getKey() {
        return key;
    }

    public RejiaPic setKey(final String key) {
        this.key = key;
        return this;
    }
}
