/*
 * Operation condition that holds only for entities RrcTypes.isFolder accepts, limiting the guarded
 * operations to folders.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ibm.rrc.RrcTypes;

public class RrcIsFolder implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		return RrcTypes.isFolder(entity);
	}
}
