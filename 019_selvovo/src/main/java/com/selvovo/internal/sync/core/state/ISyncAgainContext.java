package com.selvovo.internal.sync.core.state;

import java.util.Set;

/**
 * Data container for bookkeeping needed for recording changes that we wrote, and possibly need to be change again.
 */
public interface ISyncAgainContext {

    /**
     * Source and proxy attribute IDs are tracked in separate sets. Each set only grows through its
     * own syncXAttributeAgain method until clear() is called.
     */
    public boolean hasSourceAttributesToSyncAgain();

    public Set<String> getSourceAttributesToSyncAgain();

    public void syncSourceAttributeAgain(String attributeId);

    public boolean hasProxyAttributesToSyncAgain();

    public Set<String> getProxyAttributesToSyncAgain();

    public void syncProxyAttributeAgain(String attributeId);

    /**
     * Return the number of times we've synched this item.
     */
    public int getSyncCount();

    /**
     * Increment the number of times we've synched this item.
     */
    public void incrementSyncCount();

    /**
     * Re-initialize this sync again context back to a cleared state.
     */
    public void clear();
}
