/*
 * Holds the settings of one synchronization strategy as mutable bean properties with a few
 * defaults: target URL, id, query schedule, comment handling, write policy, proxy storage choice
 * and the optional initialization and changes queries. validate() checks these settings on their
 * own and gathers every problem into one MultiStatus as errors or warnings, rather than stopping
 * at the first. validate(SyncAdapter) adds the one check that depends on the adapter, which is
 * whether it supports task relations. When a source task URL is set, several proxy-store problems
 * drop from errors to warnings. Equality and hashing use only the id.
 */
package com.selvovo.sync.core;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncQuery;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.triggers.AllTasksProxyCreationTrigger;
import com.selvovo.internal.sync.core.triggers.ProxyCreationTrigger;
import com.selvovo.sync.core.expression.Expression;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import java.text.ParseException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Metadata about a synchronization strategy.
 * 
 */
public class TaskSyncStrategyMetadata implements Validating {

	/**
	 * Configuration options for what type of storage is used for the "proxy data"
	 * 
	 */
	public static enum ProxyStoreType {
		/**
		 * Each constant carries a message label that toString returns, so binding a constant into
		 * a validation message shows the label rather than the constant name.
		 */
		DATABASE(Messages.TaskSyncStrategyMetadata_DatabaseProxyStore), ATTRIBUTE(
				Messages.TaskSyncStrategyMetadata_AttributeProxyStore), TASK_RELATIONS(
				Messages.TaskSyncStrategyMetadata_TaskRelationsProxyStore);

		private final String label;

		private ProxyStoreType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public static enum ConflictNotificationPolicy {
		AppendComment, Log,
	}

	public static enum ConflictResolutionPolicy {
		/**
		 * The dominant system specification will win.
		 */
		Dominant,
		/**
		 * The dominant system specification will lose.
		 */
		Subordinate,
		/**
		 * Synchronization is prevented.
		 */
		NoSync,
	}

	/**
	 * validate adds a warning when ProxyAssociationOnly is combined with syncing incoming
	 * comments.
	 */
	public static enum WritePolicy {
		AllowWrites,
		ProxyAssociationOnly,
	}

	private String url;
	private String taskMappingId;
	private String id;
	private TaskSchemaScope scope;
	private SyncSchedule querySchedule;
	private String autoCommentUser;
	private MediaType commentContentType;
	/**
	 * Defaults to true, so query progress is hidden unless a caller turns it off.
	 */
	private boolean hideQueryProgress = true;
	private RepositorySchema schema;
	/**
	 * Task URL for limited synchronization. Optional.
	 */
	private Optional<String> sourceTaskUrl = Optional.absent();

	/**
	 * Configured {@link ProxyStoreType}. Should always be set.
	 */
	private Optional<ProxyStoreType> declaredProxyStoreType = Optional.absent();

	/**
	 * Proxy attribute id to be used if the proxyStorageType is {@link ProxyStoreType#ATTRIBUTE}. Optional.
	 */
	private Optional<String> proxyStorageAttributeId = Optional.absent();

	/**
	 * Indicates if the proxyStorageAttribute contains 'sparse' information (e.g. only task id). Optional.
	 */
	private Optional<Boolean> isProxyStorageAttributeSparse = Optional.absent();

	/**
	 * Indicates if the proxy store should always be updated from the DB regardless of how much activity there has
	 * been.
	 */
	private boolean forceUpdateProxyStoreFromDB = false;

	/**
	 * Starts as a non-null trigger, so the null check in validate only reports a problem if a
	 * caller sets the trigger to null.
	 */
	private ProxyCreationTrigger proxyCreationTrigger = new AllTasksProxyCreationTrigger();

	private boolean isSyncIncomingComments = false;
	private String repositoryConnectorKind;
	private Expression expression;

	/**
	 * Must not be set to null, because validate calls equals on this field directly.
	 */
	private WritePolicy writePolicy = WritePolicy.AllowWrites;

	/**
	 * Both queries stay absent until their setters run; the setters use Optional.of, so passing
	 * null throws a NullPointerException instead of clearing the query.
	 */
	private Optional<SyncQuery> initializationQuery = Optional.absent();
	private Optional<SyncQuery> changesQuery = Optional.absent();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskMappingId() {
		return taskMappingId;
	}

	public void setTaskMappingId(String taskMappingId) {
		this.taskMappingId = taskMappingId;
	}

	public ProxyCreationTrigger getProxyCreationTrigger() {
		return proxyCreationTrigger;
	}

	public void setProxyCreationTrigger(ProxyCreationTrigger proxyCreationTrigger) {
		this.proxyCreationTrigger = proxyCreationTrigger;
	}

	public SyncSchedule getQuerySchedule() {
		return querySchedule;
	}

	public void setQuerySchedule(SyncSchedule querySchedule) {
		this.querySchedule = querySchedule;
	}

	public String getAutoCommentUser() {
		return autoCommentUser;
	}

	public void setAutoCommentUser(String autoCommentUser) {
		this.autoCommentUser = autoCommentUser;
	}

	public MediaType getCommentContentType() {
		return commentContentType;
	}

	public void setCommentContentType(MediaType commentContentType) {
		this.commentContentType = commentContentType;
	}

	public boolean isHideQueryProgress() {
		return hideQueryProgress;
	}

	public void setHideQueryProgress(boolean hideQueryProgress) {
		this.hideQueryProgress = hideQueryProgress;
	}

	public RepositorySchema getSchema() {
		return schema;
	}

	public void setSchema(RepositorySchema schema) {
		this.schema = schema;
	}

	/**
	 * Builds a default scope from an empty builder on first access and stores it, so later calls
	 * return the same instance; after setScope(null) the next call builds a fresh default.
	 */
	public TaskSchemaScope getScope() {
		if (scope == null) {
			scope = new TaskSchemaScope.Builder().build();
		}
		return scope;
	}

	public void setScope(TaskSchemaScope scope) {
		this.scope = scope;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSyncIncomingComments() {
		return isSyncIncomingComments;
	}

	public void setSyncIncomingComments(boolean isSyncIncomingComments) {
		this.isSyncIncomingComments = isSyncIncomingComments;
	}

	public WritePolicy getWritePolicy() {
		return writePolicy;
	}

	public void setWritePolicy(WritePolicy writePolicy) {
		this.writePolicy = writePolicy;
	}

	public String getRepositoryConnectorKind() {
		return repositoryConnectorKind;
	}

	public void setRepositoryConnectorKind(String repositoryConnectorKind) {
		this.repositoryConnectorKind = repositoryConnectorKind;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	public void setInitializationQuery(SyncQuery query) {
		initializationQuery = Optional.of(query);
	}

	public Optional<SyncQuery> getInitializationQuery() {
		return initializationQuery;
	}

	public void setChangesQuery(SyncQuery query) {
		changesQuery = Optional.of(query);
	}

	public Optional<SyncQuery> getChangesQuery() {
		return changesQuery;
	}

	/**
	 * Returns an immutable list of zero to two queries, with the initialization query always
	 * before the changes query; if both refer to the same query it appears twice, which validate
	 * reports as a warning.
	 */
	public List<SyncQuery> getQueries() {
		ImmutableList.Builder<SyncQuery> builder = ImmutableList.builder();
		if (initializationQuery.isPresent()) {
			builder.add(initializationQuery.get());
		}

		if (changesQuery.isPresent()) {
			builder.add(changesQuery.get());
		}
		return builder.build();
	}

	/**
	 * True exactly when a source task URL is set; passing null to setSourceTaskUrl turns it off
	 * again.
	 */
	public boolean isTaskSourceEnabled() {
		return getSourceTaskUrl().isPresent();
	}

	public boolean isQueriesEnabled() {
		return initializationQuery.isPresent() || changesQuery.isPresent();
	}

	public Optional<String> getSourceTaskUrl() {
		return sourceTaskUrl;
	}

	public void setSourceTaskUrl(String sourceTaskUrl) {
		this.sourceTaskUrl = Optional.fromNullable(sourceTaskUrl);
	}

	public Optional<ProxyStoreType> getDeclaredProxyStoreType() {
		return declaredProxyStoreType;
	}

	public void setDeclaredProxyStoreType(ProxyStoreType proxyStoreType) {
		this.declaredProxyStoreType = Optional.fromNullable(proxyStoreType);
	}

	public Optional<String> getProxyStorageAttributeId() {
		return proxyStorageAttributeId;
	}

	public void setProxyStorageAttributeId(String proxyStorageAttributeId) {
		this.proxyStorageAttributeId = Optional.fromNullable(proxyStorageAttributeId);
	}

	public Optional<Boolean> isProxyStorageAttributeSparse() {
		return isProxyStorageAttributeSparse;
	}

	public void setIsProxyStorageAttributeSparse(Boolean isProxyStorageAttributeSparse) {
		this.isProxyStorageAttributeSparse = Optional.fromNullable(isProxyStorageAttributeSparse);
	}

	@Override
	public IStatus validate() {
		// Every check adds a child status to this container, so its overall severity becomes the
		// highest severity among the problems found, and it stays OK when no check fires.
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null); //$NON-NLS-1$
		// isNullOrEmpty treats an empty string as missing for url and id, whereas autoCommentUser
		// below is only checked for null, so an empty user name passes.
		if (Strings.isNullOrEmpty(url)) {
			multiStatus.add(new ValidationStatus(this, Messages.TaskSyncStrategyMetadata_Must_specify_URL));
		}
		if (Strings.isNullOrEmpty(id)) {
			multiStatus.add(new ValidationStatus(this, Messages.TaskSyncStrategyMetadata_Must_specify_id));
		}
		if (proxyCreationTrigger == null) {
			multiStatus.add(new ValidationStatus(this,
					Messages.TaskSyncStrategyMetadata_Must_specify_proxyCreationTrigger));
		}

		if (isSyncIncomingComments) {
			// Comment content type is only checked when incoming comments are synced, and the
			// helper's result is added as a nested MultiStatus that may itself be empty.
			multiStatus.add(validateCommentContentType());
		}

		if (autoCommentUser == null) {
			multiStatus.add(new ValidationStatus(this, Messages.TaskSyncStrategyMetadata_Must_specify_autoCommentUser));
		}
		// Only a warning, so this combination is allowed but flagged.
		if (writePolicy.equals(WritePolicy.ProxyAssociationOnly) && isSyncIncomingComments) {
			multiStatus.add(new ValidationStatus(this, IStatus.WARNING,
					Messages.TaskSyncStrategyMetadata_Incoming_comments_should_be_false));
		}

		if (initializationQuery.isPresent() && changesQuery.isPresent()) {
			// Duplicates are detected through SyncQuery.equals, and the message names the changes
			// query.
			if (initializationQuery.get().equals(changesQuery.get())) {
				multiStatus.add(new ValidationStatus(this, IStatus.WARNING, NLS.bind(
						Messages.TaskSyncStrategyMetadata_Query_defined_multiple_times, changesQuery.get().getName())));
			}
		}

		try {
			// A missing schedule is an error; only repeat schedules have their interval parsed, so
			// other schedule kinds skip the range check.
			if (querySchedule == null) {
				multiStatus.add(new ValidationStatus(this, IStatus.ERROR,
						Messages.TaskSyncStrategyMetadata_Query_interval_missing));
			} else {
				if (querySchedule.isRepeatSchedule()) {
					// The schedule's string form is parsed back with the interval formatter; a
					// parsed value of -1.0 adds an error, while 0 passes because the test is
					// strictly below zero.
					if (SyncSchedule.getIntervalFormatter().parse(querySchedule.toString()).doubleValue() < 0) {
						multiStatus.add(new ValidationStatus(this, IStatus.ERROR,
								Messages.TaskSyncStrategyMetadata_Query_interval_less_than_zero));
					}
				}
			}
		} catch (ParseException e) {
			// A string the formatter cannot parse is reported as an error carrying the parser's
			// message instead of propagating the exception.
			multiStatus.add(new ValidationStatus(this, IStatus.ERROR, NLS.bind(
					Messages.TaskSyncStrategyMetadata_Query_interval_invalid, e.getMessage())));
		}

		// Check for lim scope +query
		if (isTaskSourceEnabled() && isQueriesEnabled()) {
			// A strategy limited to one source task cannot also run queries; setting a source URL
			// together with either query is always an error.
			multiStatus.add(new ValidationStatus(this, IStatus.ERROR, NLS.bind(
					Messages.TaskSyncStrategyMetadata_Cannot_use_limited_scope_and_queries, new Object[] { url })));
		}

		// Determine the severity for error statuses related to Task Source
		int severity = isTaskSourceEnabled() ? IStatus.WARNING : IStatus.ERROR;

		// Check proxy storage configuration
		if (!declaredProxyStoreType.isPresent()) {
			// The severity computed above turns this and the following proxy-store errors into
			// warnings when a source task URL is set; without one, an undeclared store type is an
			// error.
			multiStatus.add(new ValidationStatus(this, severity, NLS.bind(
					Messages.TaskSyncStrategyMetadata_MustSpecifyProxyStore, url)));
		} else {
			// ATTRIBUTE storage needs an attribute id, while the sparse flag stays optional and is
			// not checked in this branch.
			if (declaredProxyStoreType.get().equals(ProxyStoreType.ATTRIBUTE)) {
				// proxyStorageAttribute should be specified
				if (!proxyStorageAttributeId.isPresent()) {
					multiStatus.add(new ValidationStatus(this, severity, NLS.bind(
							Messages.TaskSyncStrategyMetadata_MustSpecifyProxyStorageAttribute, url)));
				}
			} else {
				// proxyStorageAttribute should NOT be specified
				if (proxyStorageAttributeId.isPresent()) {
					// For DATABASE and TASK_RELATIONS storage, neither the attribute id nor the
					// sparse flag may be given. For example, DATABASE with attribute id set and no
					// source URL yields one error here plus the database warning below.
					multiStatus.add(new ValidationStatus(this, severity, NLS
							.bind(Messages.TaskSyncStrategyMetadata_ShouldNotSpecifyProxyStorageAttribute,
									declaredProxyStoreType.get(), url)));
				}

				// proxyStorageAttributeIsSparse should NOT be specified
				if (isProxyStorageAttributeSparse.isPresent()) {
					multiStatus
							.add(new ValidationStatus(
									this,
									severity,
									NLS.bind(
											Messages.TaskSyncStrategyMetadata_ShouldNotSpecifyProxyStorageAttributeSparseFlag,
											declaredProxyStoreType.get(), url)));
				}

				// Warn on use of database storage
				if (declaredProxyStoreType.get().equals(ProxyStoreType.DATABASE)) {
					// DATABASE storage is always reported as a warning, whatever the severity
					// chosen above, even when the rest of the configuration is valid.
					multiStatus.add(new ValidationStatus(this, IStatus.WARNING, NLS.bind(
							Messages.TaskSyncStrategyMetadata_DatabaseStoreWarning, url)));
				}
			}
		}
		return multiStatus;
	}

	/**
	 * Returns an empty status when no schema is set or the schema gives no comment support
	 * information, so comment settings are only judged against a known repository.
	 */
	private IStatus validateCommentContentType() {
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null); //$NON-NLS-1$
		if (schema != null) {
			Optional<CommentSupport> commentSupport = schema.getCommentSupport();
			if (commentSupport.isPresent()) {
				CommentSupport cs = commentSupport.get();
				if (cs.commentsSupported()) {
					// check that content type matches our expectations
					if (commentContentType == null) {
						// When the repository supports comments, a content type is required, and a
						// mismatch with the repository's type is only a warning.
						multiStatus.add(new ValidationStatus(this,
								Messages.TaskSyncStrategyMetadata_Must_specify_commentContentType));
					} else {
						if (!cs.getCommentContentType().equals(commentContentType)) {
							multiStatus
									.add(new ValidationStatus(
											this,
											IStatus.WARNING,
											NLS.bind(
													Messages.TaskSyncStrategyMetadata_Expected_other_comment_type,
													new Object[] { cs.getCommentContentType(),
															getRepositoryConnectorKind(), getCommentContentType() })));
						}
					}
				} else {
					// When the repository does not support comments, a configured content type
					// draws a warning, and a second warning that comments cannot be synchronized
					// is always added.
					if (commentContentType != null) {
						multiStatus.add(new ValidationStatus(
								this,
								IStatus.WARNING,
								NLS.bind(Messages.TaskSyncStrategyMetadata_Expected_no_comment_type,
										getRepositoryConnectorKind(), getCommentContentType())));
					}

					multiStatus.add(new ValidationStatus(this, IStatus.WARNING, NLS.bind(
							Messages.TaskSyncStrategyMetadata_Cannot_synchronize_comments,
							getRepositoryConnectorKind())));
				}
			}
		}
		return multiStatus;
	}

	/**
	 * Runs only the adapter-dependent check and does not repeat the checks of validate(), so
	 * callers needing both results must call both methods.
	 */
	public IStatus validate(SyncAdapter syncAdapter) {
		// A null adapter throws a NullPointerException before any check runs.
		Preconditions.checkNotNull(syncAdapter);
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null); //$NON-NLS-1$

		// Check the proxy storage configuration
		if (getDeclaredProxyStoreType().isPresent()
				&& getDeclaredProxyStoreType().get().equals(ProxyStoreType.TASK_RELATIONS)) {
			// TASK_RELATIONS storage is only valid when the adapter supports task relations; other
			// store types, or none at all, produce no status here.
			if (!syncAdapter.supportsTaskRelations()) {

				// Note: this is just a warning if a task source is declared
				int severity = isTaskSourceEnabled() ? IStatus.WARNING : IStatus.ERROR;
				multiStatus.add(new ValidationStatus(this, severity, NLS.bind(
						Messages.TaskSyncStrategyMetadata_Store_Not_Supported, ProxyStoreType.TASK_RELATIONS,
						repositoryConnectorKind)));
			}
		}

		return multiStatus;
	}

	@Override
	public String toString() {
		// Lists only some of the fields; taskMappingId, scope, schema, queries and the proxy
		// storage settings are left out.
		StringBuilder builder = new StringBuilder();
		builder.append("TaskSyncStrategyMetadata [url="); //$NON-NLS-1$
		builder.append(url);
		builder.append(", id="); //$NON-NLS-1$
		builder.append(id);
		builder.append(", querySchedule="); //$NON-NLS-1$
		builder.append(querySchedule);
		builder.append(", autoCommentUser="); //$NON-NLS-1$
		builder.append(autoCommentUser);
		builder.append(", commentContentType="); //$NON-NLS-1$
		builder.append(commentContentType);
		builder.append(", hideQueryProgress="); //$NON-NLS-1$
		builder.append(hideQueryProgress);
		builder.append(", proxyCreationTrigger="); //$NON-NLS-1$
		builder.append(proxyCreationTrigger);
		builder.append(", isSyncIncomingComments="); //$NON-NLS-1$
		builder.append(isSyncIncomingComments);
		builder.append(", writePolicy=");
		builder.append(writePolicy);
		builder.append("]"); //$NON-NLS-1$
		return builder.toString();
	}

	@Override
	public int hashCode() {
		// The hash uses only the id, matching equals; a null id gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact runtime classes, so an instance of a subclass never equals an instance of
		// this class, even with the same id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		TaskSyncStrategyMetadata other = (TaskSyncStrategyMetadata) obj;
		// Two strategies with the same id, or both with a null id, are equal regardless of every
		// other setting.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	/**
	 * Not checked by either validate method, and not included in toString or equals.
	 */
	public boolean isForceUpdateProxyStoreFromDB() {
		return forceUpdateProxyStoreFromDB;
	}

	public void setForceUpdateProxyStoreFromDB(boolean forceUpdateProxyStoreFromDB) {
		this.forceUpdateProxyStoreFromDB = forceUpdateProxyStoreFromDB;
	}

}
