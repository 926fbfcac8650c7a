/*
 * Represents one page of a paged list response. The keys "list", "pageNum", "pageSize", "total"
 * and "totalPage" bind to items, page, size, amount and pages. Setters return the same instance
 * for chaining.
 */
package com.welvalio.door.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PageResult<T> {
    @JSONField(name = "list")
    private List<T> items;
    @JSONField(name = "pageNum")
    private int page;
    @JSONField(name = "pageSize")
    private int size;
    /**
     * amount holds the "total" value and pages holds the "totalPage" value. Both default to 0 when
     * absent.
     */
    @JSONField(name = "total")
    private int amount;
    @JSONField(name = "totalPage")
    private int pages;

    public int getAmount() {
        return amount;
    }

    /**
     * Returns the stored list as is. It is null when the response had no "list".
     */
    public List<T> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }

    public int getSize() {
        return size;
    }

    public PageResult<T> setAmount(final int value) {
        this.amount = value;
        return this;
    }

    public PageResult<T> setItems(final List<T> value) {
        this.items = value;
        return this;
    }

    public PageResult<T> setPage(final int value) {
        this.page = value;
        return this;
    }

    public PageResult<T> setPages(final int value) {
        this.pages = value;
        return this;
    }

    public PageResult<T> setSize(final int value) {
        this.size = value;
        return this;
    }
}
