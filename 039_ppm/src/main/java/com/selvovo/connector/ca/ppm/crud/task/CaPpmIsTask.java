/*
 * A condition that holds only when an entity's type attribute equals the task type; the task
 * retrieve operation is gated on it.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

public class CaPpmIsTask implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		return CaPpmTask.TASK_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
	}
}
