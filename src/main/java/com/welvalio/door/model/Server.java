/*
 * Describes a server entry by name, url and int type, each set through a chained setter. No check
 * is made on the url or the type here.
 */
package com.welvalio.door.model;

public class Server {
    private String name;

    private String url;

    private int type;

    public String getName() {
        return name;
    }

    public Server setName(final String name) {
        this.name = name;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Server setUrl(final String url) {
        this.url = url;
        return this;
    }

    public int getType() {
        return type;
    }

    public Server setType(final int type) {
        this.type = type;
        return this;
    }
}
