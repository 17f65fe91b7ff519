/*
 * Builds a plan of attribute changes that carry a source task's mapped attributes onto its proxy
 * task. Each mapping selects source attributes, is applied to a fresh copy of the proxy task data,
 * and the copy is diffed against the proxy to find the attributes it would change. Overlap with
 * the proxy attributes reported as changed counts as a conflict, and it is settled by the
 * override, mapping or strategy resolution policy, in that order. A conflict can also add a notice
 * from notifyConflict whose text starts with the tag CommentSynchronizer strips from comment
 * lists.
 */
package com.selvovo.internal.sync.core.strategy;

import com.google.common.base.Optional;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.ServerContext;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.conflict.Conflict;
import com.selvovo.internal.sync.core.delta.AttributeChange;
import com.selvovo.internal.sync.core.delta.Change;
import com.selvovo.internal.sync.core.delta.CommentChange;
import com.selvovo.internal.sync.core.delta.NullChange;
import com.selvovo.internal.sync.core.delta.TaskMappingApplicationResult;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.util.ContentType;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata.ConflictResolutionPolicy;
import com.selvovo.sync.core.strategy.TaskAttributeMapping;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.SyncLogUtil;
import com.selvovo.sync.core.util.SyncTaskDataDiff;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Computes changes at the level of mapped attributes.
 */
public class AttributeSynchronizer {

	/**
	 * Put before LF on each line of a conflict notice when source comments are HTML, so the lines
	 * also break when rendered as markup.
	 */
	private static final String BR = "<br/>";
	private static final String LF = "\n";
	private final TaskSyncStrategy strategy;
	private final Collection<TaskAttributeMapping> attributeMappings;
	/**
	 * When set, this policy beats the mapping's and the strategy's policy, and conflicts are then
	 * resolved without adding any notification change.
	 */
	private final ConflictResolutionPolicy overrideConflictResolutionPolicy;

	private static final Logger logger = Logger.getLogger(AttributeSynchronizer.class);

	public AttributeSynchronizer(TaskSyncStrategy strategy, Collection<TaskAttributeMapping> attributeMappings,
			ConflictResolutionPolicy overrideConflictPolicy) {
		this.strategy = strategy;
		this.attributeMappings = attributeMappings;
		this.overrideConflictResolutionPolicy = overrideConflictPolicy;
	}

	/**
	 * Records, for each selected source attribute, either one skipped entry or one change, plus a
	 * notification change for each conflict. sourceAttributesToSync decides which source
	 * attributes are considered; changedProxyAttributes holds the proxy ids that count as a
	 * conflict when a mapping would also change them.
	 */
	public AttributeSynchronizationPlan computeAttributeSynchronizationPlan(ServerContext serverContext,
			ISyncContext syncContext, Collection<String> sourceAttributesToSync,
			Collection<String> changedProxyAttributes) throws SyncException {
		AttributeSynchronizationPlan plan = new AttributeSynchronizationPlan();
		// Set only by the fallback branch of conflict handling and reported once, after all
		// mappings are done.
		boolean recordConflict = false;

		TaskData sourceTask = serverContext.getStateManager().getCurrentRepositoryState(
				syncContext.computeSourceTask());
		TaskData proxyTask;
		SyncItem proxyItem = syncContext.getProxyItem();
		if (proxyItem.getItemUrl() == null) {
			proxyTask = proxyItem.getTaskData();
		} else {
			proxyTask = serverContext.getStateManager().getCurrentRepositoryState(syncContext.computeProxyTask());
		}

		logger.debug("Computing attribute synchronizations");
		if (logger.isTraceEnabled()) {
			logger.trace("Source attributes to sync: " + sourceAttributesToSync);
			logger.trace("Changed proxy attributes: " + changedProxyAttributes);
		}

		for (TaskAttributeMapping mapping : attributeMappings) {
			List<TaskAttribute> mappedAttributes = mapping.select(sourceTask);
			// A mapping that selects nothing is recorded once, with an absent attribute.
			if (mappedAttributes.isEmpty()) {
				logger.debug("[Skipping Mapping,No Matched Attributes]: " + SyncLogUtil.logIdentity(mapping));
				plan.addSkipped(mapping, Optional.<TaskAttribute> absent(),
						TaskMappingApplicationResult.SKIPPED_NO_MATCHING_SOURCE_ATTRIBUTE);
				continue;
			}

			for (TaskAttribute mappedSourceAttribute : mappedAttributes) {
				// A fresh copy per attribute means each mapping's output is diffed against the
				// untouched proxy data, so edits made by earlier mappings never show up in later
				// diffs.
				TaskData cloneCopy = TaskDataState.createCopy(proxyTask);
				// A null entry from select bypasses this filter and goes straight to map.
				if (mappedSourceAttribute != null && !sourceAttributesToSync.contains(mappedSourceAttribute.getId())) {
					logger.debug("[Skipping Mapping,Source Attribute Not Changed]: " + SyncLogUtil.logIdentity(mapping));
					plan.addSkipped(mapping, Optional.of(mappedSourceAttribute),
							TaskMappingApplicationResult.SKIPPED_SOURCE_ATTRIBUTE_NOT_CHANGED);
					continue;
				}

				TaskMappingApplicationResult result = mapping.map(syncContext, mappedSourceAttribute, cloneCopy);
				if (result.wasSkipped()) {
					plan.addSkipped(mapping, Optional.fromNullable(mappedSourceAttribute), result);
					continue;
				}

				// Determine which attributes are changed
				SyncTaskDataDiff diff = new SyncTaskDataDiff(cloneCopy, proxyTask);
				// Only ids that differ between the copy and the proxy are kept; e.g. if a mapping
				// writes status=open and the proxy already says open, the set is empty and the
				// mapping is skipped.
				Set<String> changedAttributes = diff.getChangedAttributeIds();

				if (changedAttributes.isEmpty()) {
					logger.debug("[Skipping Mapping,Destination Attributes Equivalent]: "
							+ SyncLogUtil.logIdentity(mapping));
					// nothing to do
					plan.addSkipped(mapping, Optional.fromNullable(mappedSourceAttribute),
							TaskMappingApplicationResult.SKIPPED_DESTINATION_ATTRIBUTES_EQUIVALENT);
					continue;
				}

				// Built before conflicts are checked, but added to the plan only when there is no
				// conflict or the policy is Dominant.
				Change attributeChange = new AttributeChange(syncContext, cloneCopy, syncContext.getProxyItem()
						.getTaskData(), changedAttributes);

				// Compute change set for changed attributes, detect conflicts
				boolean conflict = false;
				ConflictResolutionPolicy resolutionPolicy;
				
				// E.g. with no override and a mapping policy of Subordinate, the strategy's policy
				// is ignored.
				if (overrideConflictResolutionPolicy != null) {
					resolutionPolicy = overrideConflictResolutionPolicy;
				} else if (mapping.getConflictResolutionPolicy() != null) {
					resolutionPolicy = mapping.getConflictResolutionPolicy();
				} else {
					resolutionPolicy = strategy.getConflictResolutionPolicy();
				}
				
				// Each proxy id that is both changed and touched by this mapping adds its own
				// notice, so two overlapping ids give two notices.
				for (String changedProxyAttributeId : changedProxyAttributes) {
					if (changedAttributes.contains(changedProxyAttributeId)) {
						TaskAttribute changedProxyAttribute = proxyTask.getRoot().getAttribute(changedProxyAttributeId);
						// The id may not resolve in the proxy task; the Conflict then has a null
						// proxy attribute, and the notice shows '-' as its id.
						if (changedProxyAttribute != null) {
							logger.debug("Conflict detected computing change: "
									+ SyncLogUtil.logIdentity(changedProxyAttribute));
						} else {
							logger.debug("Conflict detected computing change for proxyAttributeId: "
									+ changedProxyAttributeId);
						}

						if (overrideConflictResolutionPolicy == null) {
							plan.addChange(notifyConflict(serverContext, syncContext, new Conflict(sourceTask,
									mappedSourceAttribute, proxyTask, changedProxyAttribute, resolutionPolicy)));
						}

						conflict = true; // conflict detected, use the conflict
											// resolution strategy
					}
				}

				// conflict handling
				if (!conflict) {
					logger.debug("[Adding Mapping,No Conflict,Modified Attributes]: " + SyncLogUtil.logIdentity(mapping));
					plan.addChange(attributeChange);
				} else if (resolutionPolicy == ConflictResolutionPolicy.Dominant) {
					logger.debug("[Adding Mapping,Conflict Attributes,Dominant Policy] Adding ChangeSet for mapping: "
							+ SyncLogUtil.logIdentity(mapping));
					plan.addChange(attributeChange);
				} else if (resolutionPolicy == ConflictResolutionPolicy.Subordinate) {
					// ignore the intended change
					logger.debug("[Skipping Mapping,Conflict Attributes,Dominated Policy] Skipping mapping: "
							+ SyncLogUtil.logIdentity(mapping));
					plan.addSkipped(mapping, Optional.fromNullable(mappedSourceAttribute),
							TaskMappingApplicationResult.SKIPPED_CONFLICT_DOMINATED);
				} else {
					// ignore the intended change
					logger.debug("[Skipping Mapping,Conflict Attributes,No-Sync Policy] Skipping mapping: "
							+ SyncLogUtil.logIdentity(mapping));
					// Reached for NoSync or a null policy; only this branch sets recordConflict,
					// so Dominant and Subordinate resolutions are not counted.
					plan.addSkipped(mapping, Optional.fromNullable(mappedSourceAttribute),
							TaskMappingApplicationResult.SKIPPED_CONFLICT_NOSYNC);
					recordConflict = true;
				}
			}
		}

		// syncContext.recordConflict() is called only after a fallback conflict; the stats update
		// and the CONFLICTED event then happen at most once per plan.
		if (recordConflict && syncContext.recordConflict() && serverContext.getSyncStats() != null) {
			serverContext.getSyncStats().recordConflict();
			serverContext.getEventBus().post(
					new SyncContextEvent(syncContext, SyncContextEvent.SyncContextEventKind.CONFLICTED));
		}
		return plan;
	}

	/**
	 * Returns NullChange unless a comment notice is built.
	 */
	protected Change notifyConflict(ServerContext serverContext, ISyncContext syncContext, Conflict conflict)
			throws SyncException {
		SyncItem sourceItem = syncContext.getSourceItem();
		String autoCommentUser = strategy.getSourceMetadata().getAutoCommentUser();
		Date date = new Date();

		Change notificationChange = new NullChange();
		String message = conflictMessage(serverContext, syncContext, conflict);
		switch (strategy.getConflictNotificationPolicy()) {
		case AppendComment:
			// create a synccomment and add it to the conflicted object
			if (syncContext.getSyncStrategy().isCommentSyncEnabled()) {
				// E.g. a source item with 3 comments gives the notice number 4.
				int number = sourceItem.getComments().size() + 1;

				SyncComment comment = new SyncComment(autoCommentUser, date, number, ContentType.PLAIN_TEXT, message,
						false);
				comment.setPersisted(false);
				// The change has no source item or comment and targets the source item, so the
				// notice is posted on the side the incoming value came from.
				notificationChange = new CommentChange(serverContext, syncContext, null, null, syncContext
						.getSourceItem(), comment, autoCommentUser);
			}
			// then fall through to logging.

		case Log:
			// log message
			String logMessage = sourceItem.getItemUrl() + LF + message;
			// AppendComment falls through to here, so the notice is logged even when comment sync
			// is off and no comment is built; a policy matching neither case neither logs nor
			// comments.
			logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, logMessage));
			break;
		}
		return notificationChange;
	}

	/**
	 * The proxy value is listed as current and the source value as incoming; a missing attribute
	 * shows '-' as its id and an empty value.
	 */
	private String conflictMessage(ServerContext serverContext, ISyncContext syncContext, Conflict conflict) {
		StringBuilder builder = new StringBuilder();
		String conflictResolutionPolicyMessage = "";
		String sourceAttributeId = "-";
		String proxyAttributeId = "-";
		String sourceAttributeValue = "";
		String proxyAttributeValue = "";
		if (conflict.getSourceAttribute() != null) {
			sourceAttributeId = conflict.getSourceAttribute().getId();
			sourceAttributeValue = conflict.getSourceAttribute().getValue();
		}
		if (conflict.getProxyAttribute() != null) {
			proxyAttributeId = conflict.getProxyAttribute().getId();
			proxyAttributeValue = conflict.getProxyAttribute().getValue();
		}

		// A null policy is reported like NoSync; any policy other than Dominant, Subordinate or
		// NoSync leaves this line empty.
		if (conflict.getResolutionPolicy() != null && conflict.getResolutionPolicy() != ConflictResolutionPolicy.NoSync) {
			if (conflict.getResolutionPolicy() == ConflictResolutionPolicy.Dominant) {
				conflictResolutionPolicyMessage = "Dominant conflict resolution policy used: current value of attribute employed.";
			} else if (conflict.getResolutionPolicy() == ConflictResolutionPolicy.Subordinate) {
				conflictResolutionPolicyMessage = "Subordinate conflict resolution policy used: incoming value of attribute employed.";
			}
		} else {
			conflictResolutionPolicyMessage = "No synchronization performed, resolution may be required.";
		}

		if (strategy.getSourceMetadata().getCommentContentType() != null
				&& MediaType.TEXT_HTML.includes(strategy.getSourceMetadata().getCommentContentType())) {
			// HTML comments get explicit line breaks
			builder.append("[Synchronization Conflict] Conflict detected during synchronization of attribute "
					+ sourceAttributeId + " to " + proxyAttributeId + BR + LF);
			builder.append("Current Value: " + cleanValue(proxyAttributeValue) + BR + LF);
			builder.append("Incoming Value: " + cleanValue(sourceAttributeValue) + BR + LF);
			builder.append(conflictResolutionPolicyMessage + BR + LF);
		} else {
			builder.append("[Synchronization Conflict] Conflict detected during synchronization of attribute "
					+ sourceAttributeId + " to " + proxyAttributeId + LF);
			builder.append("Current Value: " + cleanValue(proxyAttributeValue) + LF);
			builder.append("Incoming Value: " + cleanValue(sourceAttributeValue) + LF);
			builder.append(conflictResolutionPolicyMessage + LF);
		}

		return builder.toString();
	}

	/**
	 * Null becomes the text 'null', and plain text over 200 characters is cut to its first 100
	 * plus '...'; e.g. a 250-character value shows as 103 characters, while a 150-character one is
	 * kept whole.
	 */
	private String cleanValue(String value) {
		if (value == null) {
			return "null";
		}
		String newValue = StringUtil.getPlainTextFromHtml(value);
		if (newValue.length() > 200) {
			newValue = newValue.substring(0, 100) + "...";
		}
		return newValue;

	}
}
