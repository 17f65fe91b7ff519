/*
 * Base for mappings that take an attribute from a source task and apply it to a target task. It
 * holds how the source attribute is found (by id or key, optionally created when sparse) and how
 * the target is found (optional id or key, sparsity), which subclasses read directly through the
 * protected fields. select resolves the source attributes handed to map one at a time; subclasses
 * supply map and getScripts. validate covers only the source-side rules, and subclasses merge its
 * status into their own. The conflict resolution policy is stored and exposed here but not read by
 * this class.
 */
package com.selvovo.sync.core.strategy;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.delta.TaskMappingApplicationResult;
import com.selvovo.internal.sync.core.script.SyncScriptContainer;
import com.selvovo.internal.sync.core.script.SyncScriptEngine;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * An abstract task attribute mapping
 */
public abstract class TaskAttributeMapping implements Validating, SyncScriptContainer {

	protected String sourceId;

	protected String sourceKey;

	protected boolean sourceAttributeIsSparse;

	/**
	 * The setters wrap null as absent, so these Optional fields are never null when set through
	 * them.
	 */
	protected Optional<String> targetId = Optional.absent();

	protected Optional<String> targetKey = Optional.absent();

	protected boolean targetAttributeIsSparse;
	
	private TaskSyncStrategyMetadata.ConflictResolutionPolicy conflictResolutionPolicy;
	
	protected TaskAttributeMapping() {

	}

	public abstract TaskMappingApplicationResult map(ISyncContext context, TaskAttribute sourceAttribute,
			TaskData targetTask) throws SyncException;

	/**
	 * Selects the applicable source attributes for this mapping
	 * 
	 * @param sourceTask
	 *            The source task
	 * @return The relevant source attributes for this mapping. The size of the mapping is anticipated to be 1 (zero
	 *         when sparsity is not specified and the attribute does not exist), but may be any size.
	 */
	public List<TaskAttribute> select(TaskData sourceTask) {
		// The key wins over the id when both are set, a combination validate reports; a missing
		// attribute is created only when the source is sparse.
		TaskAttribute sourceAttribute = null;
		if (sourceKey != null) {
			sourceAttribute = sourceTask.getRoot().getAttribute(sourceKey);
		} else if (sourceId != null) {
			sourceAttribute = sourceTask.getRoot().getMappedAttribute(sourceId);
		}
		if (sourceAttribute == null && isSourceAttributeSparse()) {
			// Creation prefers the id over the key, the reverse of the lookup order, and uses the
			// plain createAttribute for both; a sparse source with id "x" that is missing gets an
			// attribute "x" created on the source task.
			if (sourceId != null) {
				sourceAttribute = sourceTask.getRoot().createAttribute(sourceId);
			} else {
				sourceAttribute = sourceTask.getRoot().createAttribute(sourceKey);
			}
		}
		// A missing, non-sparse source gives an empty list, so there is nothing to map.
		if (sourceAttribute == null) {
			return Collections.emptyList();
		} else {
			return Collections.singletonList(sourceAttribute);
		}
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	public boolean isSourceAttributeSparse() {
		return sourceAttributeIsSparse;
	}

	public void setSourceAttributeSparse(boolean isSourceAttributeSparse) {
		this.sourceAttributeIsSparse = isSourceAttributeSparse;
	}
	
	public Optional<String> getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = Optional.fromNullable(targetId);
	}

	public Optional<String> getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = Optional.fromNullable(targetKey);
	}

	public boolean isTargetAttributeSparse() {
		return targetAttributeIsSparse;
	}

	public void setTargetAttributeSparse(boolean isTargetAttributeSparse) {
		this.targetAttributeIsSparse = isTargetAttributeSparse;
	}
	
	public TaskSyncStrategyMetadata.ConflictResolutionPolicy getConflictResolutionPolicy() {
		return conflictResolutionPolicy;
	}

	public void setConflictResolutionPolicy(TaskSyncStrategyMetadata.ConflictResolutionPolicy conflictResolutionPolicy) {
		this.conflictResolutionPolicy = conflictResolutionPolicy;
	}

	@Override
	public IStatus validate() {
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);

		// Subclasses repeat this check in their own validate; a mapping with both set therefore
		// reports it more than once.
		if (sourceId != null && sourceKey != null) {
			multiStatus.add(new ValidationStatus(this, "Only one of sourceKey or sourceId may be specified"));

		}

		if (isSourceAttributeSparse()) {
			// Without this check a sparse source with neither id nor key would make select call
			// createAttribute with a null key.
			if (sourceKey == null && sourceId == null) {
				multiStatus.add(new ValidationStatus(this, "Attribute ID must be specified for sparse attributes"));
			}
		}

		return multiStatus;
	}
	
	public abstract Set<SyncScriptEngine> getScripts() throws SyncException;
}
