/*
 * Holds the settings for one direction of task sync between a source and a target repository: a
 * matcher choosing which source tasks apply, metadata for each side, person, attribute,
 * time-worked and attachment mappings, conflict policies, a proxy association store and an
 * optional paired strategy. Callers fill these in through setters, then call validate() and
 * validateForPair(), which collect each problem as a child of a MultiStatus. matches() decides per
 * task whether this strategy applies. The isSyncOutgoing methods derive send flags from the target
 * metadata or the attachment strategy. getScripts() gathers script engines from the attribute and
 * person mappings.
 */
package com.selvovo.sync.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.comment.CommentMatcher;
import com.selvovo.internal.sync.core.person.CopyPersonMapping;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociationStore;
import com.selvovo.internal.sync.core.script.SyncScriptEngine;
import com.selvovo.internal.sync.core.service.license.SyncLicense;
import com.selvovo.internal.sync.core.service.license.SyncLicenseService;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.attachment.AttachmentSyncStrategy;
import com.selvovo.sync.core.matcher.SyncMatchModule;
import com.selvovo.sync.core.matcher.TaskMatcher;
import com.selvovo.sync.core.person.PersonMapping;
import com.selvovo.sync.core.strategy.TaskAttributeMapping;
import com.selvovo.sync.core.strategy.TimeWorkedMapping;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class TaskSyncStrategy implements Validating {

	private static final Logger logger = Logger.getLogger(TaskSyncStrategy.class);

	private String id;
	private String displayName;

	/**
	 * Starts as CopyPersonMapping.INSTANCE, but the setter accepts null, and both validate() and
	 * getScripts() skip a null mapping.
	 */
	protected PersonMapping personMapping = CopyPersonMapping.INSTANCE;

	private TaskMatcher sourceMatcher;
	private TaskSyncStrategyMetadata sourceMetadata;
	private TaskSyncStrategyMetadata targetMetadata;
	/**
	 * Notification defaults to Log, while the resolution policy below stays null until set.
	 */
	private TaskSyncStrategyMetadata.ConflictNotificationPolicy conflictNotificationPolicy = TaskSyncStrategyMetadata.ConflictNotificationPolicy.Log;
	private TaskSyncStrategyMetadata.ConflictResolutionPolicy conflictResolutionPolicy;

	private CommentMatcher commentMatcher;
	private ProxyAssociationStore proxyAssociationStore;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private TaskSyncStrategy pairedStrategy;

	/**
	 * Starts as DISABLED and the setter rejects null, so validateMetadata can call
	 * isSyncIncomingTimeWorked without a null check.
	 */
	private TimeWorkedMapping timeWorkedMapping = TimeWorkedMapping.DISABLED;
	/**
	 * validate() reports a null or empty list as an error, but getScripts() iterates it without a
	 * null check.
	 */
	private List<TaskAttributeMapping> attributeMappings = new ArrayList<TaskAttributeMapping>();
	private AttachmentSyncStrategy attachmentStrategy;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Falls back to the id when the display name is null or empty; with displayName "" and id "a",
	 * this returns "a".
	 */
	public String getDisplayName() {
		if (StringUtils.isEmpty(displayName)) {
			return getId();
		}
		return displayName;
	}

	public PersonMapping getPersonMapping() {
		return personMapping;
	}

	public void setPersonMapping(PersonMapping userMapping) {
		this.personMapping = userMapping;
	}

	public void setPairedStrategy(TaskSyncStrategy pairedStrategy) {
		this.pairedStrategy = pairedStrategy;
	}

	public TaskSyncStrategy getPairedStrategy() {
		return pairedStrategy;
	}

	/**
	 * Returns false only when both metadata objects exist and both have incoming comments off; if
	 * either side is null, comments count as enabled, e.g. source off and target null gives true.
	 */
	public boolean isCommentSyncEnabled() {
		TaskSyncStrategyMetadata sourceMetadata = getSourceMetadata();
		TaskSyncStrategyMetadata targetMetadata = getTargetMetadata();
		if (sourceMetadata != null && !sourceMetadata.isSyncIncomingComments() && targetMetadata != null
				&& !targetMetadata.isSyncIncomingComments()) {
			// comments not enabled
			return false;
		}
		return true;
	}

	/**
	 * sourceMatcher must be set before this is called; the result is logged at debug level and
	 * returned unchanged.
	 */
	public boolean matches(TaskData data, SyncMatchModule module) {
		logger.debug("Attempting match on " + getName());
		boolean match = sourceMatcher.matches(data, module);
		logger.debug("\t" + (match ? "Match" : "No Match"));
		return match;
	}

	public String getName() {
		// Embeds the matcher's toString(), so the name changes whenever the source matcher is
		// replaced.
		return getClass().getSimpleName() + "[" + sourceMatcher + "]";
	}

	public TaskMatcher getSourceMatcher() {
		return sourceMatcher;
	}

	public void setSourceMatcher(TaskMatcher sourceMatcher) {
		this.sourceMatcher = sourceMatcher;
	}

	public TaskSyncStrategyMetadata getSourceMetadata() {
		return sourceMetadata;
	}

	public void setSourceMetadata(TaskSyncStrategyMetadata sourceMetadata) {
		this.sourceMetadata = sourceMetadata;
	}

	public TaskSyncStrategyMetadata getTargetMetadata() {
		return targetMetadata;
	}

	public void setTargetMetadata(TaskSyncStrategyMetadata targetMetadata) {
		this.targetMetadata = targetMetadata;
	}

	/**
	 * True only when target metadata exists and its write policy is AllowWrites; any other policy,
	 * including ProxyAssociationOnly, gives false.
	 */
	public boolean isSyncOutgoingAttributes() {
		if (targetMetadata != null
				&& targetMetadata.getWritePolicy().equals(TaskSyncStrategyMetadata.WritePolicy.AllowWrites)) {
			return true;
		}
		return false;
	}

	/**
	 * What this strategy sends out is governed by the target side's incoming-comments flag, and a
	 * missing target gives false.
	 */
	public boolean isSyncOutgoingComments() {
		if (targetMetadata != null && targetMetadata.isSyncIncomingComments()) {
			return true;
		}
		return false;
	}

	public void setCommentMatcher(CommentMatcher commentMatcher) {
		this.commentMatcher = commentMatcher;
	}

	public CommentMatcher getCommentMatcher() {
		return commentMatcher;
	}

	/**
	 * Mirrors the comment rule: outgoing attachments follow the attachment strategy's incoming
	 * flag, and a missing strategy gives false.
	 */
	public boolean isSyncOutgoingAttachments() {
		if (attachmentStrategy != null && attachmentStrategy.isSyncIncomingAttachments()) {
			return true;
		}
		return false;
	}

	public TaskSyncStrategyMetadata.ConflictResolutionPolicy getConflictResolutionPolicy() {
		return conflictResolutionPolicy;
	}

	public void setConflictResolutionPolicy(TaskSyncStrategyMetadata.ConflictResolutionPolicy policy) {
		conflictResolutionPolicy = policy;
	}

	public TaskSyncStrategyMetadata.ConflictNotificationPolicy getConflictNotificationPolicy() {
		return conflictNotificationPolicy;
	}

	public void setConflictNotificationPolicy(
			TaskSyncStrategyMetadata.ConflictNotificationPolicy conflictNotificationPolicy) {
		this.conflictNotificationPolicy = conflictNotificationPolicy;
	}

	/**
	 * Checks the license only when both metadata objects and both connector kinds are non-null;
	 * otherwise it returns an empty status with severity OK.
	 */
	public IStatus validateForPair(SyncLicenseService syncLicenseService) {
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);
		SyncLicense license = syncLicenseService.getLicense();

		if (sourceMetadata != null && targetMetadata != null) {
			String sourceConnectorKind = sourceMetadata.getRepositoryConnectorKind();
			String targetConnectorKind = targetMetadata.getRepositoryConnectorKind();

			if (targetConnectorKind != null && sourceConnectorKind != null) {
				try {
					if (!license.satisfiesEndpointRequirements(sourceConnectorKind, targetConnectorKind)) {
						String requiredEndpoints = license.getEndpointRequirementsString();
						// An empty requirement string stays empty, so {2} in the message below
						// binds to nothing; otherwise the list is wrapped in a sentence ending in
						// a period.
						if (requiredEndpoints.length() != 0) {
							requiredEndpoints = " Licensed endpoint pair(s): " + requiredEndpoints + ".";
						}

						multiStatus.add(new ValidationStatus(this,
								NLS.bind("Task mapping does not satisfy the endpoint restriction present in the license. Found connector kinds {0} and {1}. Required endpoints are: {2}",
										new String[] { sourceConnectorKind, targetConnectorKind, requiredEndpoints })));
					}
				} catch (SyncException e) {
					// A SyncException from the license check becomes a child status instead of
					// propagating.
					multiStatus.add(e.getStatus());
				}
			}
		}

		return multiStatus;
	}

	public void setProxyAssociationStore(ProxyAssociationStore proxyAssociationStore) {
		// checkNotNull throws NullPointerException on null, but validate() still checks this field
		// because the setter may never have been called.
		this.proxyAssociationStore = Preconditions.checkNotNull(proxyAssociationStore);
	}

	public ProxyAssociationStore getProxyAssociationStore() throws SyncException {
		return proxyAssociationStore;
	}

	public TimeWorkedMapping getTimeWorkedMapping() {
		return timeWorkedMapping;
	}

	public void setTimeWorkedMapping(TimeWorkedMapping timeWorkedMapping) {
		this.timeWorkedMapping = Preconditions.checkNotNull(timeWorkedMapping);
	}

	public List<TaskAttributeMapping> getAttributeMappings() {
		return attributeMappings;
	}

	public void setAttributeMappings(List<TaskAttributeMapping> attributeMappings) {
		this.attributeMappings = attributeMappings;
	}

	public AttachmentSyncStrategy getAttachmentSyncStrategy() {
		return attachmentStrategy;
	}

	public void setAttachmentSyncStrategy(AttachmentSyncStrategy attachmentStrategy) {
		this.attachmentStrategy = attachmentStrategy;
	}

	@Override
	public IStatus validate() {
		// Checks run in a fixed order (metadata, proxy store, person mapping, attribute mappings,
		// attachment strategy), and every failure is added, so a caller sees all problems at once.
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);
		if (sourceMetadata == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify source metadata"));
		} else {
			multiStatus.addAll(validateMetadata(sourceMetadata));
		}
		if (targetMetadata == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify target metadata"));
		} else {
			multiStatus.addAll(validateMetadata(targetMetadata));
		}
		if (proxyAssociationStore == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify proxy store"));
		}

		PersonMapping personMapping = getPersonMapping();
		// Only the source URL is checked against the person mapping, and the check is skipped when
		// the mapping or the URL is null.
		String url = sourceMetadata == null ? null : sourceMetadata.getUrl();
		if (personMapping != null && url != null && !personMapping.canMap(url)) {
			multiStatus.add(new ValidationStatus(this, NLS.bind(
					"Person mapping ''{0}'' does not contain a mapping for repository with URL {1}",
					personMapping.getName(), url)));
		}

		if (attributeMappings != null && !attributeMappings.isEmpty()) {
			for (TaskAttributeMapping attributeMapping : attributeMappings) {
				IStatus result = attributeMapping.validate();
				// Only non-OK attribute results are added, unlike the attachment strategy's result
				// below, which is added whatever its severity.
				if (!result.isOK()) {
					multiStatus.add(result);
				}
			}
		} else {
			multiStatus.add(new ValidationStatus(this, "Must specify at least one attribute mapping"));
		}

		if (attachmentStrategy == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify attachment strategy"));
		} else {
			multiStatus.add(attachmentStrategy.validate());
		}

		return multiStatus;
	}

	/**
	 * Adds the metadata's own validation, plus warnings that apply only when this metadata equals
	 * the target metadata and its write policy is ProxyAssociationOnly.
	 */
	private IStatus validateMetadata(TaskSyncStrategyMetadata metadata) {
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);
		multiStatus.addAll(metadata.validate());

		if (metadata.getWritePolicy().equals(TaskSyncStrategyMetadata.WritePolicy.ProxyAssociationOnly)
				&& metadata.equals(getTargetMetadata())) {
			// Under ProxyAssociationOnly, incoming attachments or incoming time worked on the
			// target each add a WARNING, not an error.
			if (attachmentStrategy != null && attachmentStrategy.isSyncIncomingAttachments()) {
				multiStatus.add(new ValidationStatus(this, IStatus.WARNING,
						Messages.TaskSyncStrategy_Incoming_attachments_should_be_false));
			}
			if (timeWorkedMapping.isSyncIncomingTimeWorked()) {
				multiStatus.add(new ValidationStatus(this, IStatus.WARNING,
						Messages.TaskSyncStrategy_Incoming_time_worked_should_be_false));
			}
		}

		return multiStatus;
	}

	/**
	 * Uses a hash set, so an engine returned by several mappings appears once, as decided by its
	 * equals and hashCode.
	 */
	public Set<SyncScriptEngine> getScripts() throws SyncException {
		Set<SyncScriptEngine> scripts = Sets.newHashSet();
		for (TaskAttributeMapping attributeMapping : attributeMappings) {
			for (SyncScriptEngine script : attributeMapping.getScripts()) {
				scripts.add(script);
			}
		}
		// Person mapping scripts are added after attribute mapping scripts, but the set keeps no
		// order.
		if (personMapping != null) {
			for (SyncScriptEngine script : personMapping.getScripts()) {
				scripts.add(script);
			}
		}
		return scripts;
	}
}
