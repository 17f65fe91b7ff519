/*
 * A mutable bean that setters fill and getters read back, with no checks or derived values. One
 * outcome value is carried beside two producer-wide counts and the item's source and proxy URLs.
 */
package com.selvovo.internal.sync.web.service.event;

/**
 * A sync item that was created, completed or failed, with the running counts of the producer that made it.
 */
public class SyncCompletedEvent {

    /**
     * These are the only three outcomes an event can report; result stays null until setResult is
     * called.
     */
    public enum SyncCompletedEventResult {
        CREATED, COMPLETE, ERROR
    }

    /**
     * Plain ints read 0 when never set, so an unset count cannot be told apart from a real zero.
     */
    private int totalCount;

    private int resultCount;

    private SyncCompletedEventResult result;

    private String sourceUrl;

    private String proxyUrl;

    /**
     * The context id is boxed, so null can stand for no context.
     */
    private Integer contextId;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public SyncCompletedEventResult getResult() {
        return result;
    }

    public void setResult(SyncCompletedEventResult result) {
        this.result = result;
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

    public Integer getContextId() {
        return contextId;
    }

    public void setContextId(Integer contextId) {
        this.contextId = contextId;
    }

}
