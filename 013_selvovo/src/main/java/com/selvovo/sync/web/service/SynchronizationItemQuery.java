/*
 * Holds the criteria for listing synchronization items: paging through startIndex and
 * maximumResults, plus optional narrowing by task mapping id, text filter, connector kind, queue
 * and status. Each setter only stores its value; how the criteria are combined is decided by
 * whatever reads the query.
 */
package com.selvovo.sync.web.service;

import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;

public class SynchronizationItemQuery {

    /**
     * Both paging values are boxed Integers, so an unset bound reads as null rather than zero;
     * callers must check before unboxing.
     */
    private Integer startIndex;

    private Integer maximumResults;

    /**
     * Primitive, so unless set the flag is false.
     */
    private boolean showItemsWithUnmatchedMapping;

    private String taskMappingId;

    private String filter;

    private String connectorKind;

    /**
     * Queue and status are separate fields with no check that they agree; for example ACTIVE
     * together with status ERROR is stored as is.
     */
    private SynchronizationQueue queue;

    private SyncStateStatus status;

    public String getTaskMappingId() {
        return taskMappingId;
    }

    public SynchronizationQueue getQueue() {
        return queue;
    }

    public void setQueue(SynchronizationQueue queue) {
        this.queue = queue;
    }

    public void setShowItemsWithUnmatchedMapping(boolean showItemsWithUnmatchedTaskMappingId) {
        this.showItemsWithUnmatchedMapping = showItemsWithUnmatchedTaskMappingId;
    }

    public boolean isShowItemsWithUnmatchedMapping() {
        return showItemsWithUnmatchedMapping;
    }

    public void setTaskMappingId(String taskMappingId) {
        this.taskMappingId = taskMappingId;
    }

    public String getConnectorKind() {
        return connectorKind;
    }

    public void setConnectorKind(String connectorKind) {
        this.connectorKind = connectorKind;
    }

    public SyncStateStatus getStatus() {
        return status;
    }

    public void setStatus(SyncStateStatus status) {
        this.status = status;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public Integer getMaximumResults() {
        return maximumResults;
    }

    public void setMaximumResults(Integer maximumResults) {
        this.maximumResults = maximumResults;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

}
