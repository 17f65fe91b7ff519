/*
 * Pairs a log handle with its log text; both fields are public, so they can be read or replaced
 * directly as well as through the accessors.
 */
package com.selvovo.sync.web.service;

public class SynchronizationLog {

    public SynchronizationLogHandle handle;

    public String log;

    public SynchronizationLogHandle getHandle() {
        return handle;
    }

    public void setHandle(SynchronizationLogHandle handle) {
        this.handle = handle;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

}
