/*
 * Holds one page of Repair orders. count is stored beside list and is not taken from list.size().
 */
package com.welvalio.door.model;

import java.util.List;

public class Repairs {
    private int count;

    private List<Repair> list;

    public int getCount() {
        return count;
    }

    public List<Repair> getList() {
        return list;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setList(final List<Repair> list) {
        this.list = list;
    }
}
