/*
 * Selects issue operations for entities whose TYPE attribute equals the issue type constant.
 */
package com.selvovo.connector.ca.ppm.crud.issue;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;

public class CaPpmIsIssue implements OperationCondition {
	@Override
	public boolean isSatisfied(Entity entity) {
		// The schema check runs first, so the checked getter is reached only when the schema has a
		// TYPE field.
		return (entity.getSchema().hasField(ArtifactFields.TYPE)
				&& CaPpmIssue.ISSUE_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE)));
	}

}
