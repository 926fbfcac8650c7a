/*
 * Pairs a message text with a long update id, both set through chained setters. Nothing here
 * interprets either value.
 */
package com.welvalio.door.model;

public class RJMessage {
    /**
     * This is a primitive long, so it reads 0 until setLastUpdateId is called.
     */
    private long lastUpdateId;

    private String msgContext;

    public long getLastUpdateId() {
        return lastUpdateId;
    }

    public String getMsgContext() {
        return msgContext;
    }

    public RJMessage setLastUpdateId(final long lastUpdateId) {
        this.lastUpdateId = lastUpdateId;
        return this;
    }

    public RJMessage setMsgContext(final String msgContext) {
        this.msgContext = msgContext;
        return this;
    }
}
