/*
 * Holds for every entity that is neither a release cycle nor a release, by negating both
 * conditions.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;

public class HpAlmIsNotReleaseOrCycle implements OperationCondition {
    @Override
    public boolean isSatisfied(Entity entity) {
        return !new HpAlmIsCycle().isSatisfied(entity) && !new HpAlmIsRelease().isSatisfied(entity);
    }
}
