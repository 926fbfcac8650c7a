/*
 * Immutable holder of one content string.
 */
package com.rejia.rjpush;

/**
 * Stand-in for the RJPush SDK's {@code RJPushMsg}: a message that came through the push channel.
 */
public class RJPushMsg {

    private final String content;

    public RJPushMsg(final String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "RJPushMsg{content=" + content + "}";
    }
}
