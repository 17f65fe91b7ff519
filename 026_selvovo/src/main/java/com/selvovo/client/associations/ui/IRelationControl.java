package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.TaskRelation;

public interface IRelationControl {

	/**
	 * Returns the url that uniquely identify the relation, typically a combination of the task's connector kind and its
	 * taskId.
	 */
	public abstract String getUrl();

	public abstract String getDependencyKind();

	/**
	 * Refreshes this control from the state of the given relation.
	 */
	public abstract void update(TaskRelation taskRelation);

}
