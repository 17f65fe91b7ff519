/*
 * Default member of a task-link group. It converts dependency links as its parent does, and it
 * skips links already present on the target attributes registered through
 * addTargetReferenceAttribute. It accepts only a TaskLinkToTaskLinkGroupCaster as the reference it
 * can act as default for. It validates source mappings through the parent's rules for defaults.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.selvovo.sync.core.caster.Messages;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * An Attribute caster that converts <code>TaskDependency</code> attributes to links based on proxies. It uses the
 * SyncContextStore knowledge for task ids of both source and target repositories. It serves as the default caster
 * of a {@link TaskLinkToTaskLinkGroupCaster}.
 */
public class TaskLinkToTaskLinkCaster extends TaskLinkToTaskLinkParentCaster implements GroupCasterDefault {

	public static final String NAME = "task-link-to-task-link";

	/**
	 * Created lazily on the first add and stays null until then; being a set, it ignores duplicate
	 * ids.
	 */
	private Set<String> targetReferencedAttributes;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String toString() {
		return Messages.TaskLinkToTaskLinkCaster;
	}

	@Override
	public void addTargetReferenceAttribute(String attributeIt) {
		if (targetReferencedAttributes == null) {
			targetReferencedAttributes = Sets.newHashSet();
		}
		targetReferencedAttributes.add(attributeIt);
	}

	@Override
	public Collection<String> getTargetReferenceAttributes() {
		// Returns null when no attribute was ever added, otherwise a read-only view, so callers
		// must handle null.
		return (targetReferencedAttributes != null) ? Collections.unmodifiableCollection(targetReferencedAttributes)
				: targetReferencedAttributes;
	}

	@Override
	protected Set<TaskAttribute> getTargetAttributes(TaskData taskData) {
		// Supplies the parent's castAll with the target attributes whose existing links are
		// excluded from the result.
		return getAttributes(taskData, targetReferencedAttributes);
	}

	@Override
	public boolean isValidDefaultFor(GroupCasterReference reference) {
		return (reference instanceof TaskLinkToTaskLinkGroupCaster);
	}

	@Override
	public IStatus validateSourceAttributes(Multimap<String, DeclarativeTaskAttributeMapping> attributeMappings) {
		return super.validateSourceAttributesForDefault(attributeMappings, TaskLinkToTaskLinkParentCaster.class);
	}

}
