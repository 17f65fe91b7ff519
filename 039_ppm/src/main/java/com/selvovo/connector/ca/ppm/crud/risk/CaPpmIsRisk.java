/*
 * Accepts an entity only when its schema has a type field whose value equals the risk type.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;

public class CaPpmIsRisk implements OperationCondition {
    @Override
    public boolean isSatisfied(Entity entity) {
        // The schema check runs first, so the type attribute is read only when the field exists.
        return entity.getSchema().hasField(ArtifactFields.TYPE)
                && CaPpmRisk.RISK_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
    }
}
