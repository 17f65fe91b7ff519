package com.selvovo.commons.tasks.core;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A link from a task to another task, as read and written through {@link TaskLinkMapper}. An
 * intra-repository link targets a task of the same repository by its task id.
 */
@NonNullByDefault
public class TaskLink {

	private final String target;

	protected TaskLink(String target) {
		Assert.isNotNull(target, "Must provide a target");
		this.target = target;
	}

	public static TaskLink createIntraRepositoryLink(String taskId) {
		return new TaskLink(taskId);
	}

	/**
	 * @return the id of the linked task
	 */
	public String getTarget() {
		return target;
	}

	@Override
	public int hashCode() {
		return target.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return target.equals(((TaskLink) obj).target);
	}

	@Override
	public String toString() {
		return "TaskLink [target=" + target + "]";
	}
}
