/*
 * Keeps a proxy association as text in one task attribute of a sync item's TaskData, written as
 * taskId,connectorKind,url, where the parser serializes the URL for artifact connectors. Reading
 * tries three formats in turn: the current one, then the Tasktop relation format, then the oldest
 * "kind: url" format. It throws if none of them fits. In sparse mode a missing attribute is
 * created on write and read as empty; otherwise a missing attribute is an error. An optional
 * relation store is cleared on every write and is used on reads when the attribute is empty.
 */
package com.selvovo.internal.sync.core.proxystore;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncItem;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.util.StringUtil;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class AttributeProxyAssociationStore extends ProxyAssociationStore {
	/**
	 * Must stay equal to the parser's DELIMITER, since the parser's pattern splits the values
	 * written here.
	 */
	private static final char DELIMITER = ',';
	/**
	 * An attribute whose trimmed value is just "." counts as holding no association.
	 */
	private static final String DOT = ".";
	private final SyncAdapter proxySyncAdapter;

	private final String attributeId;
	/**
	 * Absent when the constructor received null; in that case an empty attribute simply yields no
	 * association.
	 */
	private final Optional<TaskRelationProxyAssociationStore> taskRelationStore;
	/**
	 * When false, a missing attribute throws SyncException on both read and write.
	 */
	private final boolean sparse;
	private final AttributeProxyAssociationParser proxyAssociationParser;

	public AttributeProxyAssociationStore(@NonNull SyncAdapter proxySyncAdapter, @NonNull String attributeId,
			@Nullable TaskRelationProxyAssociationStore taskRelationStore, boolean sparse) {
		// A null adapter or attribute id fails here with a NullPointerException; a null relation
		// store is allowed.
		this.proxySyncAdapter = Preconditions.checkNotNull(
				proxySyncAdapter,
				"Attempted to create an attribute proxy association store, but provided proxy SyncAdapter was null");
		this.attributeId = Preconditions.checkNotNull(attributeId,
				"Attempted to create an attribute proxy association store, but provided id was null");
		this.taskRelationStore = Optional.fromNullable(taskRelationStore);
		this.sparse = sparse;
		this.proxyAssociationParser = new AttributeProxyAssociationParser();
	}

	/**
	 * Not sparse, so the attribute must already exist on every task.
	 */
	public AttributeProxyAssociationStore(@NonNull SyncAdapter proxySyncAdapter, @NonNull String attributeId,
			@Nullable TaskRelationProxyAssociationStore taskRelationStore) {
		this(proxySyncAdapter, attributeId, taskRelationStore, false);
	}

	@Override
	public @NonNull Optional<TaskAttribute> setProxyAssociation(@NonNull SyncItem syncItem,
			@NonNull ProxyAssociation association) throws SyncException {
		Preconditions.checkNotNull(syncItem);
		Preconditions.checkNotNull(association);

		// Returns the changed attribute, or absent when the stored value already matches, so the
		// caller runs the second persist phase only on a change.
		TaskData taskData = syncItem.getTaskData();
		TaskAttribute attribute = taskData.getRoot().getAttribute(attributeId);
		if (attribute == null) {
			if (!sparse) {
				throw new SyncException(createAttributeMissingStatus(taskData.getTaskId()));
			} else {
				attribute = taskData.getRoot().createMappedAttribute(attributeId);
			}
		}
		// For task id 42, kind k and proxy URL u on a non-artifact adapter, the value is "42,k,u";
		// String.valueOf turns a null task id into "null".
		String newValue = new StringBuilder(String.valueOf(taskData.getTaskId())).append(DELIMITER)
				.append(association.getProxyConnectorKind()).append(DELIMITER)
				.append(proxyAssociationParser.serializeUrl(proxySyncAdapter, association.getProxyUrl())).toString();
		if (newValue.equals(attribute.getValue())) {
			// Nulling the attribute makes the returned Optional absent.
			attribute = null; // indicate no change
		} else {
			attribute.setValue(newValue);
		}

		// Runs even when the attribute was unchanged, so stale relation entries never shadow the
		// attribute.
		if (taskRelationStore.isPresent()) {
			// clear any relations that might be there
			taskRelationStore.get().clearProxyAssociation(taskData, association);
		}

		return Optional.fromNullable(attribute);
	}

	@Override
	public @NonNull Optional<ProxyAssociation> getProxyAssociation(@NonNull SyncItem syncItem) throws SyncException {
		Preconditions.checkNotNull(syncItem);
		// A sync item without an item URL fails with IllegalArgumentException.
		Preconditions.checkArgument(syncItem.getItemUrl() != null);

		TaskData taskData = syncItem.getTaskData();

		String proxyAssociationString;
		TaskAttribute attribute = taskData.getRoot().getAttribute(attributeId);
		if (attribute == null) {
			if (!sparse) {
				throw new SyncException(createAttributeMissingStatus(taskData.getTaskId()));
			} else {
				proxyAssociationString = "";
			}
		} else {
			proxyAssociationString = attribute.getValue();
			// A null value stays null here and goes on to the empty check below.
			if (DOT.equals(proxyAssociationString==null?null:proxyAssociationString.trim())) {
				proxyAssociationString = "";
			}

		}

		if (StringUtil.empty(proxyAssociationString)) {
			if (taskRelationStore.isPresent()) {
				return taskRelationStore.get().getProxyAssociation(syncItem);
			} else {
				return Optional.absent();
			}
		}

		// try each of the supported formats in turn.
		AttributeProxyAssociationParser.ParsingResult result = proxyAssociationParser.parseProxyAssociation(
				proxyAssociationString, proxySyncAdapter);
		if (result.isParsed()) {
			return Optional.of(result.getAssociation());
		}

		// Reached only when the current pattern failed; this parser may itself throw
		// SyncException, for example when the value holds several relations or a relation whose
		// kind is not PROXY.
		result = proxyAssociationParser.parseTasktopProxyAssociation(proxyAssociationString, taskData, attributeId);
		if (result.isParsed()) {
			return Optional.of(result.getAssociation());
		}

		// Tried last because it accepts any value containing a colon; for "k: u" the kind is "k"
		// and the URL is "u".
		result = proxyAssociationParser.parseDeprecatedProxyAssociation(proxyAssociationString, taskData);
		if (result.isParsed()) {
			return Optional.of(result.getAssociation());
		}

		throw new SyncException(proxyAssociationParser.createInvalidProxyStatus(attributeId, proxyAssociationString));
	}

	public @NonNull SyncAdapter getProxySyncAdapter() {
		return proxySyncAdapter;
	}

	public @NonNull String getAttributeId() {
		return attributeId;
	}

	public boolean isSparse() {
		return sparse;
	}

	/**
	 * The status carries ERR_INTERNAL and names both the attribute id and the task id.
	 */
	private SyncStatus createAttributeMissingStatus(String taskId) {
		return new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
				Messages.AttributeProxyAssociationStore_Proxy_store_attribute_X_does_not_exist_on_task_y, attributeId,
				taskId));
	}
}
