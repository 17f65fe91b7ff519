/*
 * Wraps one persisted task mapping as a tree node under a sync model node, with its source and
 * target repository wrappers as its children. The constructor gives both repository wrappers this
 * node as their parent and reads the mapping's enabled state once. After that, only setDisabled
 * changes the state. The icon, filter matching and equality are all worked out from that state,
 * the mapping and the index.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;

public class TaskMappingWrapper extends SyncUiObject implements SyncUiFilterableObject {

	private final TaskMapping taskMapping;
	private final SyncRepositoryWrapper source;
	private final SyncRepositoryWrapper target;
	private final SyncModelWrapper parent;
	/**
	 * Position of this mapping among its siblings. It is also passed to setOrdinal and is the only
	 * input to equals and hashCode.
	 */
	private final int index;
	/**
	 * Seeded from the mapping's enabled flag at construction and never re-read afterwards; only
	 * setDisabled changes it.
	 */
	private boolean disabled;

	public TaskMappingWrapper(SyncModelWrapper parent, TaskMapping taskMapping, SyncRepositoryWrapper source,
			SyncRepositoryWrapper target, int index) {
		this.index = index;
		Assert.isNotNull(parent);
		this.parent = parent;
		this.taskMapping = taskMapping;
		this.source = source;
		this.target = target;

		// Either repository may be null. A present one gets this node as its parent.
		if (source != null) {
			source.setParent(this);
		}
		if (target != null) {
			target.setParent(this);
		}

		this.disabled = !SyncUtils.isEnabled(taskMapping.getId());
		setOrdinal(index);
	}

	@Override
	public ImageDescriptor getImage() {
		// Disabled takes precedence over template-based, so a disabled template-based mapping
		// shows the disabled icon.
		if (disabled) {
			return TasktopSyncServerImages.MAPPING_DISABLED;
		}
		if (taskMapping.isTemplateBased()) {
			return TasktopSyncServerImages.FROM_TEMPLATE;
		}
		return TasktopSyncServerImages.MAPPING;
	}

	@Override
	public String getLabel() {
		return SyncUiUtil.getTaskMappingLabel(taskMapping);
	}

	@Override
	public List<SyncUiObject> getChildren() {
		// A new list is built on each call, holding source before target and skipping whichever is
		// null, so it has zero to two entries.
		List<SyncUiObject> children = new ArrayList<SyncUiObject>();
		if (source != null) {
			children.add(source);
		}
		if (target != null) {
			children.add(target);
		}
		return children;
	}

	@Override
	public SyncModelWrapper getParent() {
		return parent;
	}

	public TaskMapping getTaskMapping() {
		return taskMapping;
	}

	public SyncRepositoryWrapper getSource() {
		return source;
	}

	public SyncRepositoryWrapper getTarget() {
		return target;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		// The hash covers only the index, consistent with equals: 31 * 1 + index, so index 4 gives
		// 35.
		final int prime = 31;
		int result = 1;
		result = prime * result + index;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TaskMappingWrapper other = (TaskMappingWrapper) obj;
		// Two wrappers of the same class with equal indexes are equal even when they wrap
		// different mappings or repositories.
		if (index != other.index)
			return false;
		return true;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isDisabled() {
		return disabled;
	}

	@Override
	public boolean matches(String text) {
		// The mapping's id and display name are checked first, then the check is delegated to the
		// repository wrappers. Because && binds tighter than ||, each side is consulted only when
		// it is not null.
		if (taskMapping != null && textMatchesAny(text, taskMapping.getId(), taskMapping.getDisplayName())) {
			return true;
		}

		if (source != null && source.matches(text) || target != null && target.matches(text)) {
			return true;
		}

		return false;
	}
}
