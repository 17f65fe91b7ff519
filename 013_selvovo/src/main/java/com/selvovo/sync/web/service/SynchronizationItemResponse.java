/*
 * Holds one result page. The three int paging values are set independently and are not checked
 * against each other or against the list size. Items accumulate through addItem in call order.
 */
package com.selvovo.sync.web.service;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a sync item search: the items and the paging values of the query result.
 */
public class SynchronizationItemResponse {

    private int totalResultSize;

    private int pageSize;

    private int offset;

    /**
     * Final and created up front, so getItems never returns null and an empty page has an empty
     * list.
     */
    private final List<SynchronizationItem> items = new ArrayList<SynchronizationItem>();

    public int getTotalResultSize() {
        return totalResultSize;
    }

    public void setTotalResultSize(int totalResultSize) {
        this.totalResultSize = totalResultSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public List<SynchronizationItem> getItems() {
        // Hands out the field itself, not a copy, so a caller's changes show in the response.
        return items;
    }

    public void addItem(SynchronizationItem item) {
        items.add(item);
    }

}
