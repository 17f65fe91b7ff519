/*
 * Operation condition that holds when an entity's TYPE attribute has the id "release-cycle".
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.types.ValueWithLabel;

public class HpAlmIsCycle implements OperationCondition {
    @Override
    public boolean isSatisfied(Entity entity) {
        ValueWithLabel globalId = entity
                .getAttributeChecked(ArtifactFields.TYPE);
        // Compares the id only, exactly and case-sensitively; the label is ignored.
        return globalId.getId().equals("release-cycle");
    }
}
