/*
 * Declares one callback that accepts a newly built TaskRelation.
 */
package com.selvovo.internal.client.associations.actions;

import com.selvovo.client.associations.core.TaskRelation;

public interface IRelationModel {
	public void addRelation(TaskRelation newRelation);
}
