package com.selvovo.internal.sync.core.state;

import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.delta.TaskAttributeModel;
import com.selvovo.internal.sync.core.time.Timer;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.matcher.SyncMatchModule;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Data container for bookkeeping needed during the course of synchronization.
 */
public interface ISyncContext {

    public String getSourceUrl();

    /**
     * Proxy url can be null.
     */
    public @Nullable String getProxyUrl();

    public boolean isNewProxy();

    public SyncMatchModule getSourceMatchModule();

    public @Nullable SyncMatchModule getProxyMatchModule();

    /**
     * Null until MatchingState creates it. IncomingState flags a source refresh while it is null.
     */
    public @Nullable
    SyncItem getSourceItem();

    public void setSourceItem(SyncItem sourceItem);

    /**
     * Null until created; IncomingState flags a proxy refresh while it is null.
     */
    public @Nullable
    SyncItem getProxyItem();

    public void setProxyItem(SyncItem proxyItem);

    public void forgetProxyState();

    /**
     * May return null, and failures surface as SyncException. ErrorState checks for both.
     */
    public @Nullable
    ITask computeSourceTask() throws SyncException;

    public @Nullable
    ITask computeProxyTask() throws SyncException;

    public @Nullable
    SyncAdapter getSourceSyncAdapter();

    public void setSourceSyncAdapter(SyncAdapter syncAdapter);

    public @Nullable
    SyncAdapter getProxySyncAdapter();

    public void setProxySyncAdapter(SyncAdapter syncAdapter);

    /**
     * Null until MatchingState picks a mapping, so DoneState and ErrorState check it first.
     */
    public @Nullable
    TaskSyncStrategy getSyncStrategy();

    public void setSyncStrategy(TaskSyncStrategy syncStrategy);

    public @Nullable
    SyncState getSyncState();

    /**
     * A null state marks the context as finished.
     */
    public void setSyncState(@Nullable SyncState syncState);

    public @Nullable
    String getSynchronizationId();

    /**
     * Set to a fresh random UUID in IncomingState and reset to null when the context finishes.
     */
    public void setSynchronizationId(@Nullable String synchronizationId);

    public ISyncAgainContext getSyncAgainContext();

    public ISyncAgainContext getSyncAgainPendingContext();

    /**
     * Compute the comments that have changed for the target item.
     */
    public Collection<SyncComment> getChangedComments(SyncItem targetItem);

    /**
     * Indicate that a comment has been added to this item.
     */
    public void commentAdded(SyncItem targetItem, SyncComment newComment);

    public Collection<SyncComment> getCopiedComments(SyncItem targetItem);

    public void commentCopied(SyncItem targetItem, SyncComment firstComment);

    /**
     * Compute the attributes that have changed for the given {@link SyncItem}.
     */
    public Set<TaskAttribute> getChangedAttributes(SyncItem syncItem);

    /**
     * Indicate that an attribute has been modified for the target item.
     */
    public void attributeChanged(TaskData sourceTaskData, TaskAttributeModel taskAttribute);

    /**
     * Test whether the change set for both source and proxy is empty
     */
    public boolean isChangeSetEmpty();

    /**
     * Returns <code>true</code> only when the state is such that the caller SyncState should record the resulting
     * changeset for both adapters.
     */
    public boolean recordConflict();

    /**
     * Set by IncomingState when the source item is absent.
     */
    public boolean needsSourceRefresh();

    public void setNeedsSourceRefresh(boolean needsSourceRefresh);

    public boolean needsProxyRefresh();

    public void setNeedsProxyRefresh(boolean needsProxyRefresh);

    /**
     * Test whether something has been submitted to the source adapter's task.
     */
    public boolean hasSourceSubmissionOccured();

    /** Records the fact that we submitted something to this adapter's task */
    public void sourceSubmitted();

    /**
     * Test whether something has been submitted to the proxy adapter's task.
     */
    public boolean hasProxySubmissionOccured();

    /** Records the fact that we submitted something to this adapter's task */
    public void proxySubmitted();

    /**
     * mark switches the running phase and stop ends timing. ErrorState checks isActive before
     * stopping, since the timer may already be stopped.
     */
    public Timer getTimer();

    /**
     * Return the pending count of this context.
     */
    public int getNumPending();

    /**
     * Determines when this context started to be processed. Returns null if processing has not started yet
     */
    public @Nullable
    Date getStarted();

    /**
     * Sets the time this context started to be processed.
     */
    public void setStarted(Date started);

    /**
     * Return the date this context was created.
     */
    public Date getCreated();

    /**
     * Return the date this context was last updated.
     */
    public Date getUpdated();

    /**
     * Return the data model representing this synchronization context.
     */
    public SyncContextModel getModel();

    /**
     * Prune away the dynamic state of this context.
     */
    public void clearState();

    /**
     * Add an attribute ID to the collection of items that should not be read from or written to
     */
    public void addSourceAttributeToIgnore(String attributeId);

    public Set<String> getSourceAttributesToIgnore();

    public void clearSourceAttributesToIgnore();

    /**
     * Add an attribute ID to the collection of items that should not be read from or written to.
     */
    public void addTargetAttributeToIgnore(String attributeId);

    public Set<String> getTargetAttributesToIgnore();

    public void clearTargetAttributesToIgnore();
}
