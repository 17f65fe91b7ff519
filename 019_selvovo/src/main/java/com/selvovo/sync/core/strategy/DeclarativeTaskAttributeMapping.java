/*
 * Copies the values of one source attribute onto a target attribute, converting them through a
 * pluggable caster or, on new tasks, replacing them with a fixed initial value. select picks the
 * source attribute, or supplies one null source when none is configured, and map then chooses and
 * possibly creates the target attribute according to the TargetAttributeStrategy before handing
 * both to copy. copy snapshots the target, writes the new values and reports a change to the sync
 * context only when the stored values differ from the snapshot. validate checks the combinations
 * of source, target, caster and strategy that map and getTargetAttribute depend on, and getScripts
 * exposes the script of a scripted caster.
 */
package com.selvovo.sync.core.strategy;

import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.caster.CopyCaster;
import com.selvovo.internal.sync.core.caster.NonFatalCastingException;
import com.selvovo.internal.sync.core.delta.TaskAttributeModel;
import com.selvovo.internal.sync.core.delta.TaskMappingApplicationResult;
import com.selvovo.internal.sync.core.script.SyncScriptEngine;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.LiteralValueCaster;
import com.selvovo.sync.core.caster.ScriptedCaster;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.SyncLogUtil;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * A simple copy-paste-convert attribute mapping strategy.
 */
public class DeclarativeTaskAttributeMapping extends TaskAttributeMapping {
	private static final Logger logger = Logger.getLogger(DeclarativeTaskAttributeMapping.class);

	/**
	 * The strategy for updating a target attribute
	 */
	public static enum TargetAttributeStrategy {
		/**
		 * Copy the source attribute to the target, creating the attribute if it does not exist and the target
		 * attribute is sparse
		 */
		COPY,

		/**
		 * Do not copy the source attribute to the target
		 */
		IGNORE,

		/**
		 * Copy the attribute if and only if the target task is new
		 */
		INITIALIZE,

		/**
		 * Handled the same way as COPY
		 */
		ALWAYS
	}

	/**
	 * Turns source values into target values in copy; validate reports a null caster, and
	 * getScripts and validate both read whichever caster is set here.
	 */
	private Caster caster = new CopyCaster();
	/**
	 * validate reports a null strategy, which the switch in map cannot handle.
	 */
	private TargetAttributeStrategy targetAttributeStrategy = TargetAttributeStrategy.COPY;
	/**
	 * When non-null and the target attribute belongs to a new task, this single value replaces the
	 * cast source values in copy.
	 */
	private String initialValue;

	/**
	 * Overrides the base selection only for the case with neither source id nor key, which
	 * validate accepts only with a LiteralValueCaster.
	 */
	@Override
	public List<TaskAttribute> select(TaskData sourceTask) {
		if (sourceId == null && sourceKey == null) {
			// no source attribute: map once with a null source (e.g. for literal casters)
			List<TaskAttribute> list = new ArrayList<TaskAttribute>(1);
			// The null element gives the list a size of one, so there is exactly one source to
			// map, and copy then casts an empty value list.
			list.add(null);
			return list;
		}
		return super.select(sourceTask);
	}

	/**
	 * Only INITIALIZE always creates a missing target; COPY and ALWAYS create it only when the
	 * target is sparse, and IGNORE returns before any lookup, so getTargetAttribute is never
	 * reached without a target for that strategy.
	 */
	@Override
	public TaskMappingApplicationResult map(ISyncContext context, TaskAttribute sourceAttribute, TaskData targetTask)
			throws SyncException {
		TaskAttribute targetAttribute = null;
		switch (targetAttributeStrategy) {
		case COPY:
		case ALWAYS:
			// lookup target, may or may not create (depending on sparsity)
			targetAttribute = getTargetAttribute(targetTask, isTargetAttributeSparse());
			break;
		case IGNORE:
			// ignore...
			logger.debug("[Skipping attribute, strategy ignore]: " + SyncLogUtil.logIdentity(this));
			return TaskMappingApplicationResult.SKIPPED_IGNORED;
		case INITIALIZE:
			// INITIALIZE leaves attributes of existing target tasks untouched, so later syncs
			// never overwrite what was first copied.
			if (!targetTask.isNew()) {
				logger.debug("[Skipping attribute, strategy initialize, target task is not new]: "
						+ SyncLogUtil.logIdentity(this));
				return TaskMappingApplicationResult.SKIPPED_NOT_NEW;
			}
			// lookup target, must create
			targetAttribute = getTargetAttribute(targetTask, true);
			break;
		// All four constants have cases above, so this only triggers if a constant is added to the
		// enum without a case here.
		default:
			throw new IllegalStateException(targetAttributeStrategy.name());
		}

		// A null target here means the attribute was missing and not created, as with COPY or
		// ALWAYS on a non-sparse target.
		if (targetAttribute != null) {
			return copy(context, sourceAttribute, targetTask, targetAttribute);
		} else {
			logger.debug("[Skipping attribute, target attribute non-existant]: " + SyncLogUtil.logIdentity(this));
			return TaskMappingApplicationResult.SKIPPED_MISSING_TARGET_ATTRIBUTE;
		}
	}

	/**
	 * Requires a non-null target task and attribute; a null sourceAttribute is allowed and comes
	 * from the select override.
	 */
	private TaskMappingApplicationResult copy(ISyncContext context, TaskAttribute sourceAttribute,
			TaskData targetTask, TaskAttribute targetAttribute) throws SyncException {
		Assert.isNotNull(targetTask);
		Assert.isNotNull(targetAttribute);

		// before update
		TaskAttributeModel originalTargetAttributeModel = TaskAttributeModel.createFrom(targetAttribute);

		// update
		List<String> sourceValues = Collections.emptyList();
		// Without a source attribute the caster receives an empty value list together with the
		// null attribute.
		if (sourceAttribute != null) {
			sourceValues = sourceAttribute.getValues();
		}
		// For a new task with initial value "open", the result is ["open"] whatever the source
		// holds, and the caster is not called at all.
		List<String> newTargetValues;
		// Check for initial value (only used on newly created tasks)
		if (targetAttribute.getTaskData().isNew() && getInitialValue() != null) {
			newTargetValues = new ArrayList<String>();
			newTargetValues.add(getInitialValue());
		} else {
			try {
				newTargetValues = caster.castAll(sourceAttribute, sourceValues, targetAttribute);
			} catch (NonFatalCastingException e) {
				// setValues has not run yet, so a non-fatal casting failure leaves the target
				// attribute exactly as it was.
				logger.debug("[Skipping attribute, non fatal mapping failure, "
						+ e.getSyncStatus().getMessage() + "]: " + SyncLogUtil.logIdentity(this));
				return TaskMappingApplicationResult.SKIPPED_NON_FATAL_MAPPING_FAILURE;
			}
		}
		targetAttribute.setValues(newTargetValues);
		// Re-reading after setValues makes the comparison and the log use what the attribute
		// actually stores.
		newTargetValues = targetAttribute.getValues();

		// The pre-update snapshot is what the context receives; for example an original of [a] and
		// new values of [a] report nothing, yet the mapping still counts as applied.
		if (!originalTargetAttributeModel.getValues().equals(newTargetValues)) {
			context.attributeChanged(targetTask, originalTargetAttributeModel);
			// Placeholder used only in the log line when there is no source attribute.
			String sourceAttrId = "<null id>";
			if (sourceAttribute != null) {
				sourceAttrId = sourceAttribute.getId();
			}
			String targetAttrId = targetAttribute.getId();
			// Yields "status" when source and target ids match, otherwise "status -> state".
			String attributeIdentifier = sourceAttrId.equals(targetAttrId) ? sourceAttrId : sourceAttrId + " -> "
					+ targetAttrId;
			logger.debug("Updating attribute (" + SyncLogUtil.logIdentity(targetAttribute.getTaskData()) + "): "
					+ attributeIdentifier + "=" + newTargetValues);

		}
		return TaskMappingApplicationResult.MAPPING_APPLIED;
	}

	/**
	 * Resolves the target by id through the mapped-attribute lookup when an id is set, otherwise
	 * by key through the plain lookup, creating it on the task root only when create is true;
	 * returns null when missing and not created.
	 */
	private TaskAttribute getTargetAttribute(TaskData targetTask, boolean create) {
		TaskAttribute targetAttribute = null;
		if (targetId.isPresent()) {
			targetAttribute = targetTask.getRoot().getMappedAttribute(targetId.get());
			if (targetAttribute == null && create) {
				// The guard skips building the message when trace logging is off.
				if (logger.isTraceEnabled()) {
					logger.trace("Creating attribute on " + SyncLogUtil.logIdentity(targetTask) + ": id=" + targetId);
				}
				targetAttribute = targetTask.getRoot().createMappedAttribute(targetId.get());
			}
		} else if (targetKey.isPresent()) {
			targetAttribute = targetTask.getRoot().getAttribute(targetKey.get());
			if (targetAttribute == null && create) {
				if (logger.isTraceEnabled()) {
					logger.trace("Creating attribute on " + SyncLogUtil.logIdentity(targetTask) + ": key=" + targetKey);
				}
				targetAttribute = targetTask.getRoot().createAttribute(targetKey.get());
			}
		} else {
			// Reached only with neither target id nor key, which validate reports for every
			// strategy except IGNORE, and map returns for IGNORE before calling this method.
			throw new IllegalStateException();// checked by validate
		}
		return targetAttribute;
	}

	public Caster getCaster() {
		return caster;
	}

	public void setCaster(Caster caster) {
		this.caster = caster;
	}

	public TargetAttributeStrategy getTargetAttributeStrategy() {
		return targetAttributeStrategy;
	}

	public void setTargetAttributeStrategy(TargetAttributeStrategy targetAttributeStrategy) {
		this.targetAttributeStrategy = targetAttributeStrategy;
	}

	@Override
	public String toString() {
		// An absent target id or key is printed as an empty string rather than as an Optional.
		return new StringBuilder("DefaultTaskAttributeMapping [").append("sourceId=").append(sourceId)
				.append(", sourceKey=").append(sourceKey).append(", targetId=")
				.append(targetId.isPresent() ? targetId.get() : "").append(", targetKey=")
				.append(targetKey.isPresent() ? targetKey.get() : "").append(", caster=").append(caster)
				.append(", targetAttributeStrategy=").append(targetAttributeStrategy).append("]").toString();
	}

	@Override
	public IStatus validate() {
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);
		multiStatus.add(super.validate());

		// Without source id or key the mapping is valid only with a LiteralValueCaster, the case
		// in which select passes a single null source to map.
		if (StringUtil.empty(sourceId) && StringUtil.empty(sourceKey) && !(caster instanceof LiteralValueCaster)) {
			multiStatus.add(new ValidationStatus(this,
					"Must specify either a sourceKey or a sourceId or a caster must be a literal"));
		}

		if (sourceId != null && sourceKey != null) {
			multiStatus.add(new ValidationStatus(this, "Only one of sourceKey or sourceId may be specified"));

		}

		// A target is required unless the strategy is IGNORE, matching the exception thrown by
		// getTargetAttribute.
		if (!targetId.isPresent() && !targetKey.isPresent()
				&& targetAttributeStrategy != TargetAttributeStrategy.IGNORE) {
			multiStatus.add(new ValidationStatus(this,
					"Must specify either a targetKey or a targetId or target strategy must be ignore"));
		}
		if (targetId.isPresent() && targetKey.isPresent()) {
			multiStatus.add(new ValidationStatus(this, "Only one of targetKey or targetId may be specified"));
		}

		if (caster == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify a caster"));
		} else if (targetAttributeStrategy != null && targetAttributeStrategy != TargetAttributeStrategy.IGNORE) {
			multiStatus.add(caster.validate());
		}

		if (targetAttributeStrategy == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify a target attribute strategy"));
		}

		return multiStatus;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	/**
	 * Gets the value to use to initially populate a target attribute of a new task
	 */
	public String getInitialValue() {
		return initialValue;
	}

	@Override
	public Set<SyncScriptEngine> getScripts() throws SyncException {

		// Only a ScriptedCaster contributes a script; every other caster yields an empty set.
		if (caster != null && caster instanceof ScriptedCaster) {
			return Sets.newHashSet(((ScriptedCaster) caster).getScript());
		}
		return Collections.emptySet();
	}

}
