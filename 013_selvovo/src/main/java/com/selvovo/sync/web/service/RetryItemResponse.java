/*
 * Carries the result of one retry request: whether the item was retried and its source key, which
 * read false and null until set.
 */
package com.selvovo.sync.web.service;

public class RetryItemResponse {

    private boolean wasRetried;

    private String sourceKey;

    public boolean wasRetried() {
        return wasRetried;
    }

    public void setWasRetried(boolean wasRetried) {
        this.wasRetried = wasRetried;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }


}
