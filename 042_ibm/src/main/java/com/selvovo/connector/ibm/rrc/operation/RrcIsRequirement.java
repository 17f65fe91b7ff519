/*
 * Operation condition that holds only for entities RrcTypes.isRequirement accepts, limiting the
 * guarded operations to requirements.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ibm.rrc.RrcTypes;

public class RrcIsRequirement implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		return RrcTypes.isRequirement(entity);
	}

}
