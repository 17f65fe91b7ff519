package com.selvovo.sync.web.service;

import java.util.Date;

/**
 * One stored log of a sync item: its id and when it was written.
 */
public class SynchronizationLogHandle {

    private Integer id;

    private Date timestamp;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

}
