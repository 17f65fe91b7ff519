/*
 * Presents an ISyncContext with source and proxy swapped. URLs, match modules, items, tasks,
 * adapters, ignore lists and both sync-again contexts forward to the opposite-side member of the
 * wrapped context, and the strategy becomes the wrapped strategy's paired strategy. Comment and
 * attribute tracking, the synchronization id and the change-set check pass straight through with
 * no swap. Every setter and every run-state member (state, timer, refresh and submission flags,
 * dates, model) throws UnsupportedOperationException, so the only writes that reach the wrapped
 * context are ignore lists, sync-again sets and comment or attribute recording.
 */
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

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class ReverseSyncContext implements ISyncContext {

	/**
	 * Every delegated call goes to this context; the view keeps no sided state of its own.
	 */
	private final ISyncContext originalSyncContext;
	/**
	 * Built once in the constructor, so repeated getSyncAgainContext calls return the same wrapper
	 * around the instance the original returned at construction time.
	 */
	private final ISyncAgainContext reversedSyncAgainContext;
	private final ISyncAgainContext reversedSyncAgainPendingContext;

	public ReverseSyncContext(ISyncContext original) {
		this.originalSyncContext = original;
		this.reversedSyncAgainContext = new ReverseSyncAgainContext(original.getSyncAgainContext());
		this.reversedSyncAgainPendingContext = new ReverseSyncAgainContext(original.getSyncAgainPendingContext());
	}

	@Override
	public String getSourceUrl() {
		// With an original whose source URL is A and proxy URL is B, this returns B and
		// getProxyUrl returns A.
		return originalSyncContext.getProxyUrl();
	}

	@Override
	public String getProxyUrl() {
		return originalSyncContext.getSourceUrl();
	}

	@Override
	public boolean isNewProxy() {
		// Not mirrored; whether a proxy is new must be asked of the wrapped context.
		throw new UnsupportedOperationException();
	}

	@Override
	public SyncMatchModule getSourceMatchModule() {
		return originalSyncContext.getProxyMatchModule();
	}

	@Override
	public SyncMatchModule getProxyMatchModule() {
		return originalSyncContext.getSourceMatchModule();
	}

	@Override
	public SyncItem getSourceItem() {
		return originalSyncContext.getProxyItem();
	}

	/**
	 * Items are read-only through this view; changing an item must go through the wrapped context.
	 */
	@Override
	public void setSourceItem(SyncItem sourceItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SyncItem getProxyItem() {
		return originalSyncContext.getSourceItem();
	}

	@Override
	public void setProxyItem(SyncItem proxyItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void forgetProxyState() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ITask computeSourceTask() throws SyncException {
		// Computing the source task here computes the wrapped context's proxy task, including any
		// SyncException it throws.
		return originalSyncContext.computeProxyTask();
	}

	@Override
	public ITask computeProxyTask() throws SyncException {
		return this.originalSyncContext.computeSourceTask();
	}

	@Override
	public SyncAdapter getSourceSyncAdapter() {
		return this.originalSyncContext.getProxySyncAdapter();
	}

	@Override
	public void setSourceSyncAdapter(SyncAdapter create) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SyncAdapter getProxySyncAdapter() {
		return originalSyncContext.getSourceSyncAdapter();
	}

	@Override
	public void setProxySyncAdapter(SyncAdapter syncAdapter2) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TaskSyncStrategy getSyncStrategy() {
		// Returns the paired strategy of the wrapped one, not the strategy itself; a null strategy
		// in the wrapped context makes this throw NullPointerException.
		return originalSyncContext.getSyncStrategy().getPairedStrategy();
	}

	@Override
	public void setSyncStrategy(TaskSyncStrategy create) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SyncState getSyncState() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setSyncState(SyncState state) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getSynchronizationId() {
		return originalSyncContext.getSynchronizationId();
	}

	@Override
	public void setSynchronizationId(String synchronizationId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ISyncAgainContext getSyncAgainContext() {
		return reversedSyncAgainContext;
	}

	@Override
	public ISyncAgainContext getSyncAgainPendingContext() {
		return reversedSyncAgainPendingContext;
	}

	@Override
	public Collection<SyncComment> getChangedComments(SyncItem syncItem) {
		// The item argument already names a side, so comment and attribute tracking forwards
		// unchanged with no swap.
		return originalSyncContext.getChangedComments(syncItem);
	}

	@Override
	public void commentAdded(SyncItem targetItem, SyncComment targetComment) {
		originalSyncContext.commentAdded(targetItem, targetComment);
	}

	@Override
	public Collection<SyncComment> getCopiedComments(SyncItem sourceItem) {
		return originalSyncContext.getCopiedComments(sourceItem);
	}

	@Override
	public void commentCopied(SyncItem sourceItem, SyncComment sourceComment) {
		originalSyncContext.commentCopied(sourceItem, sourceComment);
	}

	@Override
	public Set<TaskAttribute> getChangedAttributes(SyncItem syncItem) {
		return originalSyncContext.getChangedAttributes(syncItem);
	}

	@Override
	public void attributeChanged(TaskData taskData, TaskAttributeModel attributeOriginalState) {
		originalSyncContext.attributeChanged(taskData, attributeOriginalState);
	}

	@Override
	public boolean isChangeSetEmpty() {
		return originalSyncContext.isChangeSetEmpty();
	}

	@Override
	public boolean recordConflict() {
		// Returns false without asking the wrapped context, so a conflict is never recorded
		// through this view.
		return false;
	}

	/**
	 * Refresh and submission flags are run-level state of the wrapped context and are not exposed
	 * here in either direction.
	 */
	@Override
	public boolean needsSourceRefresh() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNeedsSourceRefresh(boolean b) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean needsProxyRefresh() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setNeedsProxyRefresh(boolean b) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasSourceSubmissionOccured() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void sourceSubmitted() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasProxySubmissionOccured() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void proxySubmitted() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumPending() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Any state that marks the timer, as RefreshSourceState does, fails with
	 * UnsupportedOperationException on this view.
	 */
	@Override
	public Timer getTimer() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getStarted() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setStarted(Date started) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getCreated() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getUpdated() {
		throw new UnsupportedOperationException();
	}

	@Override
	public SyncContextModel getModel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearState() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Ignore lists cross over: adding a source attribute here adds it to the wrapped context's
	 * target list, and the target methods below reach its source list.
	 */
	@Override
	public void addSourceAttributeToIgnore(String attributeId) {
		originalSyncContext.addTargetAttributeToIgnore(attributeId);
	}

	@Override
	public Set<String> getSourceAttributesToIgnore() {
		return originalSyncContext.getTargetAttributesToIgnore();
	}

	@Override
	public void clearSourceAttributesToIgnore() {
		originalSyncContext.clearTargetAttributesToIgnore();
	}

	@Override
	public void addTargetAttributeToIgnore(String attributeId) {
		originalSyncContext.addSourceAttributeToIgnore(attributeId);
	}

	@Override
	public Set<String> getTargetAttributesToIgnore() {
		return originalSyncContext.getSourceAttributesToIgnore();
	}

	@Override
	public void clearTargetAttributesToIgnore() {
		originalSyncContext.clearSourceAttributesToIgnore();
	}

}
