/*
 * Base for deferred workbench adapters that stand for one group of task relations in the
 * associations tree. Each one is always a container whose children are fetched lazily rather than
 * through getChildren, and it has no scheduling rule. Subclasses fill cachedChildren, open the
 * group, and may raise their rank so the comparator places them earlier.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelation;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.ui.progress.IDeferredWorkbenchAdapter;

public abstract class AbstractTaskRelationProvider implements IDeferredWorkbenchAdapter {
	
	/**
	 * Filled by subclasses; getNumRelations reports its size, so a count read before loading is 0.
	 */
	protected final Set<TaskRelation> cachedChildren = new HashSet<TaskRelation>();

	/**
	 * The default rank is 0. AssociationsComparator puts providers with a higher rank first.
	 */
	public long getRank() {
		return 0;
	}

	public abstract void open();

	public final ISchedulingRule getRule(Object object) {
		return null;
	}

	public final boolean isContainer() {
		return true;
	}

	public final Object[] getChildren(Object o) {
		return null;
	}

	public final Object getParent(Object o) {
		return null;
	}
	
	public int getNumRelations() {
		return cachedChildren.size();
	}
}
