/*
 * Mutable bean describing one synchronization item: its state id, the task mapping it belongs to,
 * start and update times, queue and status, an error message, a scope flag, and a matched set of
 * source and proxy values (URLs, browsable URLs, ids, keys, connector kinds, short summaries and
 * repository URLs). Every property is set independently through its own setter, and no setter
 * touches another field. Reference fields stay null and inScope stays false until set.
 */
package com.selvovo.sync.web.service;

import com.selvovo.internal.sync.core.state.SyncState;

import java.util.Date;

public class SynchronizationItem {

    /**
     * The state id of this item.
     */
    private Integer id;

    /**
     * The task mapping configured that corresponds to this sync item.
     */
    private String taskMappingId;

    /**
     * The task mapping configured that corresponds to this sync item--human-readable variant.
     */
    private String taskMappingLabel;

    /**
     * Date is mutable and the getter returns the stored instance itself, so a caller that changes
     * it changes this item; the same holds for updated.
     */
    private Date started;

    private Date updated;

    /**
     * Kept separately from status and never derived from it, so setting one leaves the other as it
     * was; SynchronizationQueue.valueOf(status) gives the queue that matches a status, for example
     * PROCESSING maps to ACTIVE.
     */
    private SynchronizationQueue queue;

    private SyncState.SyncStateStatus status;

    /**
     * From here on the fields come in source and proxy pairs, each with its own getter and setter;
     * setting a source value never fills in its proxy counterpart.
     */
    private String sourceUrl;

    private String proxyUrl;

    private String sourceBrowsableUrl;

    private String proxyBrowsableUrl;

    private String sourceId;

    private String proxyId;

    private String sourceKey;

    private String proxyKey;

    private String sourceConnectorKind;

    private String proxyConnectorKind;

    private String sourceShortSummary;

    private String proxyShortSummary;

    private String proxyRepositoryUrl;

    private String sourceRepositoryUrl;

    /**
     * Null unless set; nothing in this class ties it to the status being ERROR.
     */
    private String errorMessage;

    /**
     * Primitive, so it reads false until setIsInScope is called; its setter is setIsInScope while
     * its getter is isInScope.
     */
    private boolean inScope;

    /**
     * Boxed Integer, so an item whose state id was never set returns null here rather than zero;
     * unboxing it into an int in that case throws a NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTaskMappingId() {
        return taskMappingId;
    }

    public void setTaskMappingId(String taskMappingId) {
        this.taskMappingId = taskMappingId;
    }

    public String getTaskMappingLabel() {
        return taskMappingLabel;
    }

    public void setTaskMappingLabel(String taskMappingLabel) {
        this.taskMappingLabel = taskMappingLabel;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public SynchronizationQueue getQueue() {
        return queue;
    }

    public void setQueue(SynchronizationQueue queue) {
        this.queue = queue;
    }

    public SyncState.SyncStateStatus getStatus() {
        return status;
    }

    public void setStatus(SyncState.SyncStateStatus status) {
        this.status = status;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getProxyId() {
        return proxyId;
    }

    public void setProxyId(String proxyId) {
        this.proxyId = proxyId;
    }

    public String getSourceConnectorKind() {
        return sourceConnectorKind;
    }

    public void setSourceConnectorKind(String sourceConnectorKind) {
        this.sourceConnectorKind = sourceConnectorKind;
    }

    public String getProxyConnectorKind() {
        return proxyConnectorKind;
    }

    public void setProxyConnectorKind(String proxyConnectorKind) {
        this.proxyConnectorKind = proxyConnectorKind;
    }

    public String getSourceShortSummary() {
        return sourceShortSummary;
    }

    /**
     * Both short-summary setters take a parameter named shortSummary, but each writes only its own
     * side's field.
     */
    public void setSourceShortSummary(String shortSummary) {
        this.sourceShortSummary = shortSummary;
    }

    public String getProxyShortSummary() {
        return proxyShortSummary;
    }

    public void setProxyShortSummary(String shortSummary) {
        this.proxyShortSummary = shortSummary;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getProxyKey() {
        return proxyKey;
    }

    public void setProxyKey(String proxyKey) {
        this.proxyKey = proxyKey;
    }

    public String getSourceBrowsableUrl() {
        return sourceBrowsableUrl;
    }

    public void setSourceBrowsableUrl(String sourceBrowsableUrl) {
        this.sourceBrowsableUrl = sourceBrowsableUrl;
    }

    public String getProxyBrowsableUrl() {
        return proxyBrowsableUrl;
    }

    public void setProxyBrowsableUrl(String proxyBrowsableUrl) {
        this.proxyBrowsableUrl = proxyBrowsableUrl;
    }

    public String getProxyRepositoryUrl() {
        return proxyRepositoryUrl;
    }

    public void setProxyRepositoryUrl(String proxyRepositoryUrl) {
        this.proxyRepositoryUrl = proxyRepositoryUrl;
    }

    public String getSourceRepositoryUrl() {
        return sourceRepositoryUrl;
    }

    public void setSourceRepositoryUrl(String sourceRepositoryUrl) {
        this.sourceRepositoryUrl = sourceRepositoryUrl;
    }

    public boolean isInScope() {
        return inScope;
    }

    public void setIsInScope(boolean inScope) {
        this.inScope = inScope;
    }

}
