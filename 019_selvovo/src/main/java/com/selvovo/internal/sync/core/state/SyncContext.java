/*
 * Holds the mutable record of one synchronization between a source task and a proxy task: the two
 * items and their URLs, the adapters and match modules, the current state and timestamps. As a
 * sync runs, callers record changed attributes, copied and added comments, submissions and
 * attribute ids to ignore, then read them back by item. clearState empties only those per-run
 * records, so identity, state and flags survive across runs. getModel reads the fields into a
 * SyncContextModel for reporting, falling back to constructor values where items are not yet set.
 */
package com.selvovo.internal.sync.core.state;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.delta.TaskAttributeModel;
import com.selvovo.internal.sync.core.state.SyncContextModel.Builder;
import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;
import com.selvovo.internal.sync.core.time.Timer;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.Nullable;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.matcher.SyncMatchModule;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * The URL getters prefer the item's URL once an item is set; until then they return the URLs given
 * at construction.
 */
public class SyncContext implements ISyncContext {
	private final static Logger logger = Logger.getLogger(SyncContext.class);

	private SyncState state;
	private String synchronizationId;

	private SyncItem sourceItem;
	private SyncItem proxyItem;

	private final String sourceUrl;

	private final String initialSourceSummary;
	private final String initialSourceKey;
	private String proxyUrl;
	/**
	 * Counts each setSyncState call with a PENDING state; no shown code lowers it, so it is a
	 * running total rather than a current count.
	 */
	private int numPending;
	private final Timer timer;

	private final Date created;
	private Date started;
	private Date updated;

	private TaskSyncStrategy syncStrategy;

	private SyncAdapter sourceSyncAdapter;

	private SyncAdapter proxySyncAdapter;

	/**
	 * Keyed by the TaskData passed to attributeChanged; getChangedAttributes looks up with
	 * syncItem.getTaskData(), so it only finds entries when that call returns an equal key.
	 * LinkedHashMap keeps insertion order.
	 */
	private final Map<TaskData, Set<TaskAttributeModel>> changedAttributeModelsMap;

	private final Map<SyncItem, List<SyncComment>> addedComments;

	private final Map<SyncItem, List<SyncComment>> copiedComments;

	/**
	 * Two separate again-contexts, both emptied by clearState.
	 */
	private final SyncAgainContext syncAgainContext, syncAgainPendingContext;

	/**
	 * Set to true in the constructor and never changed, so recordConflict() always returns true.
	 */
	private final boolean recordConflict;

	private boolean needsSourceRefresh;
	private boolean needsProxyRefresh;

	private final SyncMatchModule sourceMatchModule;
	private SyncMatchModule proxyMatchModule;

	private boolean hasProxySubmissionOccured;
	private boolean hasSourceSubmissionOccured;

	/**
	 * Filled through the add methods; the getters hand out copies, so callers cannot change these
	 * sets directly.
	 */
	private final Set<String> sourceAttributesToIgnore;
	private final Set<String> targetAttributesToIgnore;

	/**
	 * Delegates with no initial source key or summary, so getModel reports null for those until a
	 * source item is set.
	 */
	public SyncContext(String sourceUrl, SyncMatchModule sourceMatchModule, @Nullable String proxyUrl) {
		this(sourceUrl, null, null, sourceMatchModule, proxyUrl);
	}

	public SyncContext(String sourceUrl, @Nullable String initialSourceKey, @Nullable String initialSourceSummary,
			SyncMatchModule sourceMatchModule, @Nullable String proxyUrl) {
		this.sourceUrl = checkNotNull(sourceUrl);
		this.sourceMatchModule = checkNotNull(sourceMatchModule);
		this.proxyUrl = proxyUrl;
		this.initialSourceKey = initialSourceKey;
		this.initialSourceSummary = initialSourceSummary;

		numPending = 0;

		created = new Date();
		updated = new Date();

		changedAttributeModelsMap = new LinkedHashMap<TaskData, Set<TaskAttributeModel>>();

		addedComments = new LinkedHashMap<SyncItem, List<SyncComment>>();
		copiedComments = new LinkedHashMap<SyncItem, List<SyncComment>>();
		syncAgainContext = new SyncAgainContext();
		syncAgainPendingContext = new SyncAgainContext();

		recordConflict = true;

		hasProxySubmissionOccured = false;
		hasSourceSubmissionOccured = false;

		sourceAttributesToIgnore = new HashSet<String>();
		targetAttributesToIgnore = new HashSet<String>();

		// Orders the two URLs case-insensitively so a pair gets the same timer name whichever side
		// is the source: source "a", proxy "b" gives "a:b", and source "b", proxy "a" also gives
		// "a:b". Equal URLs take the else branch, and a null proxy URL is concatenated as "null".
		if (proxyUrl != null && sourceUrl.compareToIgnoreCase(proxyUrl) < 0) {
			timer = new Timer(sourceUrl + ":" + proxyUrl);
		} else {
			timer = new Timer(proxyUrl + ":" + sourceUrl);
		}
	}

	@Override
	public SyncMatchModule getSourceMatchModule() {
		return sourceMatchModule;
	}

	public void setProxyMatchModule(SyncMatchModule matchModule) {
		this.proxyMatchModule = matchModule;
	}

	@Override
	public SyncMatchModule getProxyMatchModule() {
		return proxyMatchModule;
	}

	/**
	 * @return the sourceUrl
	 */
	@Override
	public String getSourceUrl() {
		// Falls back to the constructor URL only while no source item is set.
		if (sourceItem != null) {
			return sourceItem.getItemUrl();
		}

		return sourceUrl;
	}

	/**
	 * @return the proxyUrl
	 */
	@Override
	public String getProxyUrl() {
		return proxyItem != null ? proxyItem.getItemUrl() : proxyUrl;
	}

	/**
	 * @return the sourceItem
	 */
	@Override
	public SyncItem getSourceItem() {
		return sourceItem;
	}

	/**
	 * @param sourceItem
	 *            the sourceItem to set
	 */
	@Override
	public void setSourceItem(SyncItem sourceItem) {
		this.sourceItem = checkNotNull(sourceItem);
	}

	/**
	 * @return the proxyItem
	 */
	@Override
	public SyncItem getProxyItem() {
		return proxyItem;
	}

	/**
	 * @param proxyItem
	 *            the proxyItem to set
	 */
	@Override
	public void setProxyItem(SyncItem proxyItem) {
		// The argument must be non-null, because its URL is read at once; storing that URL also
		// makes isNewProxy return false from here on.
		this.proxyItem = proxyItem;
		proxyUrl = proxyItem.getItemUrl();
	}

	@Override
	public ITask computeSourceTask() throws SyncException {
		// Requires setSourceSyncAdapter to have been called first; the task is looked up by the
		// current source URL.
		return getSourceSyncAdapter().getTask(getSourceUrl());
	}

	@Override
	public ITask computeProxyTask() throws SyncException {
		return getProxySyncAdapter().getTask(getProxyUrl());
	}

	/**
	 * @param state
	 *            the state to set
	 */
	@Override
	public void setSyncState(SyncState state) {
		this.state = state;

		// Only PENDING states count; a null state just refreshes the update time.
		if (state != null && state.getSyncStateStatus() == SyncStateStatus.PENDING) {
			numPending++;
		}

		// Refreshed on every call, including one that clears the state with null.
		updated = new Date();
	}

	/**
	 * @return the state
	 */
	@Override
	public SyncState getSyncState() {
		return state;
	}

	@Override
	public void setStarted(Date started) {
		this.started = checkNotNull(started);
	}

	@Override
	public Date getStarted() {
		return started;
	}

	@Override
	public int getNumPending() {
		return numPending;
	}

	@Override
	public Timer getTimer() {
		return timer;
	}

	@Override
	public Date getCreated() {
		return created;
	}

	@Override
	public Date getUpdated() {
		return updated;
	}

	@Override
	public TaskSyncStrategy getSyncStrategy() {
		return syncStrategy;
	}

	@Override
	public void setSyncStrategy(TaskSyncStrategy syncStrategy) {
		this.syncStrategy = checkNotNull(syncStrategy);
	}

	@Override
	public boolean isNewProxy() {
		// True only while no proxy URL is known, either from the constructor or from setProxyItem
		// or forgetProxyState.
		if (proxyUrl == null) {
			return true;
		}

		return false;
	}

	@Override
	public void forgetProxyState() {
		// keep the proxy item's URL, but drop the cached proxy item itself
		if (proxyItem != null) {
			// Because the URL is kept, getProxyUrl still answers and isNewProxy stays false after
			// the item is dropped.
			proxyUrl = proxyItem.getItemUrl();
		}

		proxyItem = null;
	}

	@Override
	public String getSynchronizationId() {
		return synchronizationId;
	}

	@Override
	public void setSynchronizationId(String synchronizationId) {
		this.synchronizationId = synchronizationId;
	}

	@Override
	public Set<TaskAttribute> getChangedAttributes(SyncItem syncItem) {
		checkNotNull(syncItem);

		// Works on a copy of the item's TaskData, so the item's own data is left unchanged. For
		// each recorded model, an attribute already in the copy has the model applied to it, and a
		// missing one is created from the model. The returned attributes belong to the copy.
		// Returns an empty set when nothing was recorded for this item.
		if (changedAttributeModelsMap != null && changedAttributeModelsMap.get(syncItem.getTaskData()) != null) {

			TaskData taskDataCopy = TaskDataState.createCopy(syncItem.getTaskData());
			Set<TaskAttribute> changedAttributes = new HashSet<TaskAttribute>();
			Set<TaskAttributeModel> changedAttributeModels = changedAttributeModelsMap.get(syncItem.getTaskData());

			for (TaskAttributeModel changedAttributeModel : changedAttributeModels) {
				TaskAttribute changedAttribute = taskDataCopy.getRoot().getAttribute(
						changedAttributeModel.getAttributeId());
				if (changedAttribute == null) {
					changedAttribute = changedAttributeModel.toTaskAttribute(taskDataCopy);
				} else {
					changedAttributeModel.applyTo(changedAttribute);
				}
				changedAttributes.add(changedAttribute);
			}
			return changedAttributes;
		}

		return Sets.newHashSet();
	}

	@Override
	public void attributeChanged(TaskData task, TaskAttributeModel attributeOriginalState) {
		checkNotNull(task);
		checkNotNull(attributeOriginalState);

		// The set drops a model equal to one already recorded for this task and keeps
		// first-insertion order.
		if (changedAttributeModelsMap.get(task) == null) {
			changedAttributeModelsMap.put(task, new LinkedHashSet<TaskAttributeModel>());
		}

		changedAttributeModelsMap.get(task).add(attributeOriginalState);
	}

	@Override
	public boolean isChangeSetEmpty() {
		// Looks only at attribute changes; recorded comments do not make the change set non-empty.
		if (changedAttributeModelsMap == null || changedAttributeModelsMap.isEmpty()) {
			return true;
		}

		return false;
	}

	@Override
	public void commentCopied(SyncItem sourceSyncItem, SyncComment syncComment) {
		checkNotNull(sourceSyncItem);
		checkNotNull(syncComment);

		// Keyed by the source item; the list keeps comments in copy order and keeps duplicates.
		if (copiedComments.get(sourceSyncItem) == null) {
			copiedComments.put(sourceSyncItem, new LinkedList<SyncComment>());
		}

		copiedComments.get(sourceSyncItem).add(syncComment);
	}

	@Override
	public void commentAdded(SyncItem targetSyncItem, SyncComment syncComment) {
		checkNotNull(targetSyncItem);
		checkNotNull(syncComment);

		if (addedComments.get(targetSyncItem) == null) {
			addedComments.put(targetSyncItem, new LinkedList<SyncComment>());
		}

		addedComments.get(targetSyncItem).add(syncComment);
	}

	@Override
	public Collection<SyncComment> getChangedComments(SyncItem syncItem) {
		checkNotNull(syncItem);

		// Returns a fresh list, empty when nothing was added, so callers cannot alter the stored
		// record.
		if (addedComments.get(syncItem) == null) {
			return Lists.newArrayList();
		}

		return Lists.newArrayList(addedComments.get(syncItem));
	}

	@Override
	public ISyncAgainContext getSyncAgainContext() {
		return syncAgainContext;
	}

	@Override
	public ISyncAgainContext getSyncAgainPendingContext() {
		return syncAgainPendingContext;
	}

	@Override
	public SyncContextModel getModel() {
		// Each field is read once into a local, so every null check and its later use see the same
		// value.
		TaskSyncStrategy syncStrategy = this.syncStrategy;
		SyncState state = this.state;
		SyncItem sourceItem = this.sourceItem;
		SyncItem proxyItem = this.proxyItem;
		SyncAdapter sourceSyncAdapter = this.sourceSyncAdapter;
		SyncAdapter proxySyncAdapter = this.proxySyncAdapter;

		// get values to use in the model
		String taskMappingId = syncStrategy != null ? syncStrategy.getId() : null;
		String taskMappingLabel = syncStrategy != null ? syncStrategy.getDisplayName() : null;
		String errorMessage = state instanceof ErrorState ? ((ErrorState) state).getDetailedMessage() : null;
		String sourceId = sourceItem == null ? null : sourceItem.getTaskId();
		String proxyId = proxyItem == null ? null : proxyItem.getTaskId();
		String sourceConnectorKind = sourceSyncAdapter == null ? null : sourceSyncAdapter.getConnectorKind();
		String proxyConnectorKind = proxySyncAdapter == null ? null : proxySyncAdapter.getConnectorKind();
		// Keeps at most the first 256 characters; a 300-character summary is cut to characters 0
		// to 255. StringUtils.substring returns null for null. Before a source item exists, the
		// initial summary from the constructor is used.
		String sourceShortSummary = StringUtils.substring(sourceItem != null ? sourceItem.getSummary()
				: initialSourceSummary, 0, 256);
		String proxyShortSummary = proxyItem == null ? null : StringUtils.substring(proxyItem.getSummary(), 0, 256);

		String sourceBrowsableUrl = null;
		// A failure to get a browsable URL is logged and leaves the URL null, so the model is
		// still built.
		try {
			if (sourceItem != null) {
				sourceBrowsableUrl = sourceItem.getBrowsableTaskUrl();
			}
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
		}
		String proxyBrowsableUrl = null;
		try {
			if (proxyItem != null) {
				proxyBrowsableUrl = proxyItem.getBrowsableTaskUrl();
			}
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
		}

		// Before a source item is set, the key given to the constructor stands in.
		String sourceKey = sourceItem == null ? initialSourceKey : sourceItem.getTaskKey();
		String proxyKey = proxyItem == null ? null : proxyItem.getTaskKey();

		// build model
		return new Builder().taskMappingId(taskMappingId).taskMappingLabel(taskMappingLabel)
				.startedAndUpdated(started, updated).status(state == null ? null : state.getSyncStateStatus())
				.urls(sourceUrl, proxyUrl).ids(sourceId, proxyId).keys(sourceKey, proxyKey)
				.kinds(sourceConnectorKind, proxyConnectorKind).shortSummaries(sourceShortSummary, proxyShortSummary)
				.errorMessage(errorMessage).browsableUrls(sourceBrowsableUrl, proxyBrowsableUrl).build();
	}

	@Override
	public boolean recordConflict() {
		return recordConflict;
	}

	@Override
	public Collection<SyncComment> getCopiedComments(SyncItem syncItem) {
		checkNotNull(syncItem);

		if (copiedComments.get(syncItem) == null) {
			return Lists.newArrayList();
		}

		return Lists.newArrayList(copiedComments.get(syncItem));
	}

	@Override
	public SyncAdapter getSourceSyncAdapter() {
		return sourceSyncAdapter;
	}

	@Override
	public SyncAdapter getProxySyncAdapter() {
		return proxySyncAdapter;
	}

	@Override
	public void setSourceSyncAdapter(SyncAdapter syncAdapter) {
		this.sourceSyncAdapter = checkNotNull(syncAdapter);
	}

	@Override
	public void setProxySyncAdapter(SyncAdapter syncAdapter) {
		this.proxySyncAdapter = checkNotNull(syncAdapter);
	}

	@Override
	public void clearState() {
		// Items, adapters, state, refresh and submission flags, and the ignore sets are not
		// touched here.
		addedComments.clear();
		changedAttributeModelsMap.clear();
		copiedComments.clear();
		syncAgainContext.clear();
		syncAgainPendingContext.clear();
	}

	@Override
	public boolean needsSourceRefresh() {
		return this.needsSourceRefresh;
	}

	@Override
	public void setNeedsSourceRefresh(boolean needsSourceRefresh) {
		this.needsSourceRefresh = needsSourceRefresh;
	}

	@Override
	public boolean needsProxyRefresh() {
		return this.needsProxyRefresh;
	}

	@Override
	public void setNeedsProxyRefresh(boolean needsProxyRefresh) {
		this.needsProxyRefresh = needsProxyRefresh;
	}

	@Override
	public void proxySubmitted() {
		// Submission flags are only ever set to true in this class.
		hasProxySubmissionOccured = true;
	}

	@Override
	public void sourceSubmitted() {
		hasSourceSubmissionOccured = true;
	}

	@Override
	public boolean hasProxySubmissionOccured() {
		return hasProxySubmissionOccured;
	}

	@Override
	public boolean hasSourceSubmissionOccured() {
		return hasSourceSubmissionOccured;
	}

	@Override
	public void addSourceAttributeToIgnore(String attributeId) {
		this.sourceAttributesToIgnore.add(attributeId);
	}

	@Override
	public Set<String> getSourceAttributesToIgnore() {
		// ImmutableSet.copyOf throws on null elements, so a null id added earlier makes this
		// getter fail. The copy is a snapshot, and later additions do not show in it.
		return ImmutableSet.copyOf(sourceAttributesToIgnore);
	}

	@Override
	public void clearSourceAttributesToIgnore() {
		sourceAttributesToIgnore.clear();
	}

	@Override
	public void addTargetAttributeToIgnore(String attributeId) {
		this.targetAttributesToIgnore.add(attributeId);
	}

	@Override
	public Set<String> getTargetAttributesToIgnore() {
		// Same snapshot behaviour and null rule as the source set.
		return ImmutableSet.copyOf(targetAttributesToIgnore);
	}

	@Override
	public void clearTargetAttributesToIgnore() {
		targetAttributesToIgnore.clear();
	}

}
