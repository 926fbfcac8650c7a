/*
 * Holds one page of RJPushMsg entries together with a count and a lastUpdateUuid string.
 */
package com.welvalio.door.model;

import java.util.List;

public class RJPushMsgs {
    /**
     * count is stored on its own and is never compared with list.size(), so the two can differ.
     */
    private int count;

    private String lastUpdateUuid;

    private List<RJPushMsg> list;

    public int getCount() {
        return count;
    }

    public String getLastUpdateUuid() {
        return lastUpdateUuid;
    }

    public List<RJPushMsg> getList() {
        return list;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setLastUpdateUuid(final String lastUpdateUuid) {
        this.lastUpdateUuid = lastUpdateUuid;
    }

    public void setList(final List<RJPushMsg> list) {
        this.list = list;
    }
}
