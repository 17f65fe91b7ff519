package com.selvovo.sync.web.service;

/**
 * A log file of the server as listed for download: its name and its size as display text.
 */
public class SyncFullLogInfo {

    private String name;

    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
