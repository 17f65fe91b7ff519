package com.selvovo.internal.sync.core.delta;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.strategy.AttachmentSynchronizer;
import com.selvovo.internal.sync.core.strategy.AttributeSynchronizationPlan;
import com.selvovo.internal.sync.core.strategy.AttributeSynchronizer;
import com.selvovo.internal.sync.core.strategy.CommentSynchronizer;
import com.selvovo.internal.sync.core.strategy.RepositoryPersonSearcher;
import com.selvovo.internal.sync.core.strategy.TimeWorkedSynchronizer;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;
import com.selvovo.sync.core.strategy.TaskAttributeMapping;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Represents a plan to synchronize a set of changes made on a source item to a proxy item. Upon applying this plan, the
 * proxy item should be an accurate representation of the source item.
 */
public class SynchronizationPlan {

	/**
	 * Shared by all plans; used only for debug tracing of which sections are computed.
	 */
	private static final Logger logger = Logger.getLogger(SynchronizationPlan.class);

	/**
	 * Takes every attribute mapping of the strategy. A null override leaves the conflict policy to
	 * the strategy for the attribute synchronizer.
	 */
	public SynchronizationPlan(TaskSyncStrategy strategy) {
		super();
		this.strategy = strategy;
		this.mappings = strategy.getAttributeMappings();
		this.overrideConflictResolutionPolicy = null;
	}

	/**
	 * Used by computePlanSkippedMappings to build a plan over a narrowed mapping set with a forced
	 * conflict policy.
	 */
	private SynchronizationPlan(TaskSyncStrategy strategy,
			TaskSyncStrategyMetadata.ConflictResolutionPolicy overrideConflictResolutionPolicy,
			Collection<TaskAttributeMapping> mappings) {
		super();
		this.strategy = strategy;
		this.overrideConflictResolutionPolicy = overrideConflictResolutionPolicy;
		this.mappings = mappings;
	}

	private final TaskSyncStrategy strategy;
	private final Collection<TaskAttributeMapping> mappings;
	private final TaskSyncStrategyMetadata.ConflictResolutionPolicy overrideConflictResolutionPolicy;

	/**
	 * Each plan stays null until computePlan runs, and stays null if its section is disabled by
	 * the strategy.
	 */
	private AttributeSynchronizationPlan attributeSynchronizationPlan;
	private ChangeSet commentSynchronizationPlan;
	private ChangeSet attachmentSynchronizationPlan;
	private ChangeSet timeWorkedSynchronizationPlan;

	/**
	 * Apply the computed change sets to the proxy item.
	 * 
	 * @throws SyncException
	 */
	public void apply() throws SyncException {
		// Sections are applied in a fixed order: attributes, comments, attachments, then time
		// worked. Null sections are skipped.
		if (attributeSynchronizationPlan != null) {
			attributeSynchronizationPlan.apply();
		}
		if (commentSynchronizationPlan != null) {
			commentSynchronizationPlan.apply();
		}
		if (attachmentSynchronizationPlan != null) {
			attachmentSynchronizationPlan.apply();
		}
		if (timeWorkedSynchronizationPlan != null) {
			timeWorkedSynchronizationPlan.apply();
		}
	}

	/**
	 * Returns true if this plan has any changes to apply.
	 * 
	 * @return true if the changeSet is not empty
	 */
	public boolean hasChanges() {
		// A section that was computed but holds no changes counts the same as a section that was
		// never computed.
		if ((attributeSynchronizationPlan != null && attributeSynchronizationPlan.hasChanges())
				|| (commentSynchronizationPlan != null && commentSynchronizationPlan.hasChanges())
				|| (attachmentSynchronizationPlan != null && attachmentSynchronizationPlan.hasChanges())
				|| (timeWorkedSynchronizationPlan != null && timeWorkedSynchronizationPlan.hasChanges())) {
			return true;
		}
		return false;
	}

	/**
	 * Recompute a plan using the same changes, but ONLY for the attributes that were skipped as a result of missing
	 * target attributes, plus the always strategy mappings.
	 * 
	 * @return a new SynchronizationPlan to use for validation.
	 */
	public SynchronizationPlan computePlanSkippedMappings(ServerContext serverContext, ISyncContext syncContext)
			throws SyncException {
		// Stays empty when no attribute plan exists, so the new plan then computes attributes with
		// no mappings at all.
		Collection<TaskAttributeMapping> mappingsToApply = ImmutableList.of();
		if (attributeSynchronizationPlan != null) {
			mappingsToApply = attributeSynchronizationPlan
					.getSkippedMappings(TaskMappingApplicationResult.SKIPPED_MISSING_TARGET_ATTRIBUTE);

			// also add in always strategy mappings
			for (TaskAttributeMapping mapping : mappings) {
				if (isAlwaysStrategyMapping(mapping)) {
					mappingsToApply.add(mapping);
				}
			}
		}
		// The new plan always uses the Dominant policy. computePlan also recomputes comments,
		// attachments and time worked for it, as the strategy flags allow.
		SynchronizationPlan plan = new SynchronizationPlan(strategy,
				TaskSyncStrategyMetadata.ConflictResolutionPolicy.Dominant, mappingsToApply);
		plan.computePlan(serverContext, syncContext);
		return plan;
	}

	/**
	 * Computes the change sets which would synchronize the source item of the given context to its proxy item.
	 */
	public void computePlan(ServerContext serverContext, ISyncContext syncContext) throws SyncException {
		SyncItem sourceItem = syncContext.getSourceItem();
		SyncItem proxyItem = syncContext.getProxyItem();

		// A null set of differences means the previous task data is unknown, so all attributes are candidates.
		Set<String> sourceDifferences = Collections.emptySet();
		// For an existing source item, only changed attributes are candidates. ALWAYS-strategy
		// attributes are added so they sync even when unchanged.
		if (!sourceItem.isNew()) {
			logger.debug("Source item is not new");
			sourceDifferences = serverContext.getStateManager().getChangedAttributes(sourceItem.getTaskData());

			// always strategy attributes are always sync'ed
			if (sourceDifferences != null) {
				Set<String> mutableDiffs = Sets.newHashSet(sourceDifferences);
				mutableDiffs.addAll(computeAlwaysStrategyAttributes(sourceItem.getTaskData()));
				sourceDifferences = ImmutableSet.copyOf(mutableDiffs);
			}
		}

		Set<String> proxyDifferences = Collections.emptySet();
		if (!proxyItem.isNew()) {
			logger.debug("Proxy item is not new");
			proxyDifferences = serverContext.getStateManager().getChangedAttributes(proxyItem.getTaskData());
		}

		// The source side takes every attribute when the proxy is being created. The proxy side
		// only ever uses its own differences.
		Collection<String> candidateSourceAttributes = computeCandidateAttributes(sourceItem, sourceDifferences,
				syncContext.getSourceAttributesToIgnore(), proxyItem.isNew());
		Collection<String> candidateProxyAttributes = computeCandidateAttributes(proxyItem, proxyDifferences,
				syncContext.getTargetAttributesToIgnore(), false);

		if (strategy.isSyncOutgoingAttributes()) {
			computeAttributeChangeSet(serverContext, syncContext, candidateSourceAttributes, candidateProxyAttributes);
		} else {
			logger.debug("Outgoing attribute synchronization disabled.");
		}

		if (strategy.isSyncOutgoingComments()) {
			computeCommentChangeSet(serverContext, syncContext);
		} else {
			logger.debug("Outgoing comment synchronization disabled.");
		}

		if (strategy.isSyncOutgoingAttachments()) {
			computeAttachmentChangeSet(serverContext, syncContext);
		} else {
			logger.debug("Outgoing attachment synchronization disabled.");
		}

		// Time worked is gated on the paired strategy's incoming flag. It also needs at least one
		// source difference that touches a time-worked entry, unless the differences are unknown.
		if (strategy.getPairedStrategy().getTimeWorkedMapping().isSyncIncomingTimeWorked()
				&& (sourceDifferences == null || candidateTimeWorkedAttributesExist(sourceItem, sourceDifferences))) {
			computeTimeWorkedChangeSet(syncContext);
		} else {
			logger.debug("Outgoing time worked entries synchronization disabled.");
		}

	}

	/**
	 * Computes the attribute synchronization plan which would synchronize the two items of the given context.
	 * 
	 * @throws SyncException
	 *             if the plan could not be computed.
	 */
	private void computeAttributeChangeSet(ServerContext serverContext, ISyncContext syncContext,
			Collection<String> sourceAttributesToSync, Collection<String> changedProxyAttributes) throws SyncException {
		// Carries the override policy through, which is null for plans built with the public
		// constructor.
		AttributeSynchronizer attributeSynchronizer = new AttributeSynchronizer(strategy, mappings,
				overrideConflictResolutionPolicy);
		attributeSynchronizationPlan = attributeSynchronizer.computeAttributeSynchronizationPlan(serverContext,
				syncContext, sourceAttributesToSync, changedProxyAttributes);
	}

	/**
	 * computes which items can potentially be synchronized.
	 * 
	 * @param changedAttributeIds
	 *            list of changed fields.
	 * @param ignoredAttributeIds
	 *            ignored attribute IDs.
	 * @param creatingProxy
	 *            when true, we are creating a new proxy task.
	 * @return candidate attributes for synchronization.
	 */
	@VisibleForTesting
	Collection<String> computeCandidateAttributes(SyncItem item, Collection<String> changedAttributeIds,
			Collection<String> ignoredAttributeIds, boolean creatingProxy) {
		Set<String> candidates;
		// When every attribute is taken, the ignore list is not applied. Only the differences
		// branch removes ignored IDs.
		if (changedAttributeIds == null || creatingProxy) {
			candidates = ImmutableSet.copyOf(item.getTaskData().getRoot().getAttributes().keySet());
		} else {
			// Copies the input so the caller's collection is not modified. Example: changed {a, b,
			// c} with ignored {b} gives {a, c}. The result is immutable.
			Set<String> builder = new HashSet<String>(changedAttributeIds);
			builder.removeAll(ignoredAttributeIds);
			candidates = ImmutableSet.copyOf(builder);
		}
		return candidates;
	}

	/**
	 * computes the set of attribute IDs that are marked with always strategy.
	 * 
	 * @param taskData
	 *            the taskData of which to get attributes.
	 * @return set of attribute IDs which are always mapped.
	 */
	private Set<String> computeAlwaysStrategyAttributes(TaskData taskData) {
		// A set builder, so an attribute selected by more than one mapping is listed once.
		ImmutableSet.Builder<String> builder = ImmutableSet.builder();
		for (TaskAttributeMapping mapping : mappings) {
			if (isAlwaysStrategyMapping(mapping)) {
				List<TaskAttribute> attributes = mapping.select(taskData);
				for (TaskAttribute attribute : attributes) {
					// select may return null entries, and these are skipped.
					if (attribute != null) {
						builder.add(attribute.getId());
					}
				}
			}
		}
		return builder.build();
	}

	private boolean isAlwaysStrategyMapping(TaskAttributeMapping mapping) {
		// Only declarative mappings can carry the ALWAYS strategy. Every other mapping type is
		// treated as not always.
		if (mapping instanceof DeclarativeTaskAttributeMapping) {
			DeclarativeTaskAttributeMapping declarativeMapping = (DeclarativeTaskAttributeMapping) mapping;
			DeclarativeTaskAttributeMapping.TargetAttributeStrategy strategy = declarativeMapping
					.getTargetAttributeStrategy();
			if (DeclarativeTaskAttributeMapping.TargetAttributeStrategy.ALWAYS == strategy) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the changes of the {@link AttributeSynchronizationPlan}, or an empty collection if none is currently
	 * planned.
	 * 
	 * @return attribute changes
	 */
	public Collection<Change> getAttributeChangeSet() {
		if (attributeSynchronizationPlan == null) {
			// Returns a fresh mutable list each call, never null.
			return Lists.newArrayList();
		}
		return attributeSynchronizationPlan.getChanges();
	}

	public Collection<TaskAttribute> getSkippedSourceAttributes(TaskMappingApplicationResult applicationResult) {
		if (attributeSynchronizationPlan == null) {
			return Lists.newArrayList();
		}
		return attributeSynchronizationPlan.getSkippedSourceAttributes(applicationResult);
	}

	/**
	 * Computes the comment change set which would synchronize the two items of the given context.
	 * 
	 * @throws SyncException
	 *             if the schema was not available.
	 */
	private void computeCommentChangeSet(ServerContext serverContext, ISyncContext syncContext) throws SyncException {
		logger.debug("Computing comment synchronizations");
		SyncAdapter sourceAdapter = syncContext.getSourceSyncAdapter();
		SyncAdapter proxyAdapter = syncContext.getProxySyncAdapter();
		CommentSupport sourceCommentSupport = sourceAdapter.getCommentSupport(syncContext.getSourceItem());
		CommentSupport proxyCommentSupport;

		// A new proxy has no repository item yet, so comment support comes from the target schema
		// instead of the adapter.
		if (syncContext.getProxyItem().isNew()) {
			// for new items, get it from the RepositorySchema
			RepositorySchema schema = strategy.getTargetMetadata().getSchema();
			// A missing schema, or a schema without comment support, fails the whole plan with
			// ERR_SCHEMA_OUT_OF_DATE.
			if (schema == null) {
				logger.debug(new StringBuilder("Cannot sync new task ").append(
						syncContext.getProxyItem().getLogIdentity()).append(" comments to repository ").append(
						syncContext.getProxyItem().getTaskData().getRepositoryUrl()).append(
						" without repository schema.").toString());
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEMA_OUT_OF_DATE, proxyAdapter
						.getConnectorKind()));
			}
			if (!schema.getCommentSupport().isPresent()) {
				logger.debug(new StringBuilder("Cannot sync new task ").append(
						syncContext.getProxyItem().getLogIdentity()).append(" comments to repository ").append(
						syncContext.getProxyItem().getTaskData().getRepositoryUrl()).append(
						" without repository schema's comment support.").toString());
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEMA_OUT_OF_DATE, proxyAdapter
						.getConnectorKind()));
			}
			proxyCommentSupport = schema.getCommentSupport().get();
		} else {
			proxyCommentSupport = proxyAdapter.getCommentSupport(syncContext.getProxyItem());
		}

		CommentSynchronizer commentSynchronizer = new CommentSynchronizer(strategy.getCommentMatcher(),
				sourceCommentSupport, proxyCommentSupport, new RepositoryPersonSearcher());

		commentSynchronizationPlan = commentSynchronizer.computeCommentChanges(serverContext, syncContext,
				strategy.getPersonMapping());

	}

	/**
	 * Computes the attachment change set which would synchronize the two items of the given context.
	 * 
	 * @throws SyncException
	 *             if the schema was not available.
	 */
	private void computeAttachmentChangeSet(ServerContext serverContext, ISyncContext syncContext)
			throws SyncException {
		logger.debug("Computing attachment synchronizations.");

		SyncAdapter sourceAdapter = syncContext.getSourceSyncAdapter();
		SyncAdapter proxyAdapter = syncContext.getProxySyncAdapter();
		AttachmentSupport sourceAttachmentSupport = sourceAdapter.getAttachmentSupport(syncContext.getSourceItem());
		AttachmentSupport proxyAttachmentSupport;

		// A new proxy has no repository item yet, so attachment support comes from the target
		// schema instead of the adapter.
		if (syncContext.getProxyItem().isNew()) {
			// for new items, get it from the RepositorySchema
			RepositorySchema schema = strategy.getTargetMetadata().getSchema();
			// A missing schema, or a schema without attachment support, fails the whole plan with
			// ERR_SCHEMA_OUT_OF_DATE.
			if (schema == null) {
				logger.debug(new StringBuilder("Cannot sync new task ").append(
						syncContext.getProxyItem().getLogIdentity()).append(" attachments to repository ").append(
						syncContext.getProxyItem().getTaskData().getRepositoryUrl()).append(
						" without repository schema.").toString());
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEMA_OUT_OF_DATE, proxyAdapter
						.getConnectorKind()));
			}
			if (!schema.getAttachmentSupport().isPresent()) {
				logger.debug(new StringBuilder("Cannot sync new task ").append(
						syncContext.getProxyItem().getLogIdentity()).append(" attachments to repository ").append(
						syncContext.getProxyItem().getTaskData().getRepositoryUrl()).append(
						" without repository schema's attachment support.").toString());
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEMA_OUT_OF_DATE, proxyAdapter
						.getConnectorKind()));
			}
			proxyAttachmentSupport = schema.getAttachmentSupport().get();
		} else {
			proxyAttachmentSupport = proxyAdapter.getAttachmentSupport(syncContext.getProxyItem());
		}

		AttachmentSynchronizer attachmentSynchronizer = new AttachmentSynchronizer(
				strategy.getAttachmentSyncStrategy(), sourceAttachmentSupport, proxyAttachmentSupport,
				new RepositoryPersonSearcher());

		attachmentSynchronizationPlan = attachmentSynchronizer.computeAttachmentChanges(serverContext, syncContext,
				strategy.getPersonMapping());
	}

	/**
	 * Check if we are out of sync for time worked entries. That is, if some candidate time worked data is different,
	 * compared to the last sync, you have to sync.
	 */
	private boolean candidateTimeWorkedAttributesExist(SyncItem syncItem, Collection<String> differences) {
		TaskData task = syncItem.getTaskData();
		List<TaskAttribute> timeWorkedAttributes = task.getAttributeMapper().getAttributesByType(task,
				"tasktop.type.timeworked");
		// see if we have any existing attributes to sync
		for (TaskAttribute timeWorkedAttribute : timeWorkedAttributes) {
			// Matches existing time-worked attributes by exact ID.
			if (differences.contains(timeWorkedAttribute.getId())) {
				return true;
			}
		}
		// see if we have any new time worked entries to sync
		for (String difference : differences) {
			// Substring match, so any difference ID containing the prefix counts, including IDs
			// that have no typed attribute.
			if (difference.contains("com.selvovo.timeworked-")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Computes the time worked change set which would synchronize the two items of the given context.
	 * 
	 * @throws SyncException
	 *             if the change set could not be computed.
	 */
	private void computeTimeWorkedChangeSet(ISyncContext syncContext) throws SyncException {
		logger.debug("Computing time worked synchronizations.");

		TimeWorkedSynchronizer timeWorkedSynchronizer = new TimeWorkedSynchronizer(strategy,
				syncContext.getSourceSyncAdapter().getTimeWorkedSupport(),
				syncContext.getProxySyncAdapter().getTimeWorkedSupport());
		timeWorkedSynchronizationPlan = timeWorkedSynchronizer.computeTimeWorkedChanges(syncContext);
	}
}
