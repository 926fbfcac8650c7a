/*
 * Carries the data of one incoming call at a door: caller account, door id and name, full node
 * name, an image link, an info text and a sequence value, all as strings. Every setter returns the
 * instance, so the record can be built in one chained expression.
 */
package com.welvalio.door.model;

/**
 * Declared final, so it cannot be subclassed.
 */
public final class InCall {

    private String account;
    private String doorId;
    private String doorName;
    private String fullNodeName;
    private String imageUrl;
    private String info;
    /**
     * Sequence is text, so any ordering by it compares strings; for example, "10" sorts before
     * "9".
     */
    private String sequence;

    public String getAccount() {
        return account;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public String getFullNodeName() {
        return fullNodeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInfo() {
        return info;
    }

    public String getSequence() {
        return sequence;
    }

    public InCall setAccount(String account) {
        this.account = account;

        return this;
    }

    public InCall setDoorId(String doorId) {
        this.doorId = doorId;

        return this;
    }

    public InCall setDoorName(String doorName) {
        this.doorName = doorName;

        return this;
    }

    public InCall setFullNodeName(String fullNodeName) {
        this.fullNodeName = fullNodeName;

        return this;
    }

    public InCall setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;

        return this;
    }

    public InCall setInfo(String info) {
        this.info = info;

        return this;
    }

    public InCall setSequence(String sequence) {
        this.sequence = sequence;

        return this;
    }
}
