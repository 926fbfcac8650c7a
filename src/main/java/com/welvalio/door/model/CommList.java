/*
 * Wraps a list of Comm records with one visitor-shielding flag and a start and end time kept as
 * unparsed strings. This flag is separate from each Comm's own shieldingVisitors.
 */
package com.welvalio.door.model;

import java.util.List;

public class CommList
{
    private List<Comm> list;
    private String shieldingEndTime;
    private String shieldingStartTime;
    /**
     * Starts as true when the key is missing from the input.
     */
    private boolean shieldingVisitors = true;

    public List<Comm> getList()
    {
        return this.list;
    }

    public String getShieldingEndTime()
    {
        return this.shieldingEndTime;
    }

    public String getShieldingStartTime()
    {
        return this.shieldingStartTime;
    }

    public boolean isShieldingVisitors()
    {
        return this.shieldingVisitors;
    }

    /**
     * Keeps the caller's list itself instead of copying it, unlike Comm.setDoorList.
     */
    public void setList(final List<Comm> list)
    {
        this.list = list;
    }

    public void setShieldingEndTime(final String shieldingEndTime)
    {
        this.shieldingEndTime = shieldingEndTime;
    }

    public void setShieldingStartTime(final String shieldingStartTime)
    {
        this.shieldingStartTime = shieldingStartTime;
    }

    public void setShieldingVisitors(final boolean shieldingVisitors)
    {
        this.shieldingVisitors = shieldingVisitors;
    }
}
