/*
 * Operation condition that holds when an entity's TYPE attribute has the id "release".
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.types.ValueWithLabel;

public class HpAlmIsRelease implements OperationCondition {
    @Override
    public boolean isSatisfied(Entity entity) {
        ValueWithLabel globalId = entity
                .getAttributeChecked(ArtifactFields.TYPE);
        // Exact, case-sensitive match on the id; "release-cycle" does not match.
        return globalId.getId().equals("release");
    }
}
