/*
 * Predicate that decides, per Entity, whether a conditional operation applies.
 */
package com.selvovo.artifacts.spi.conditional;

import com.selvovo.artifacts.Entity;

public interface OperationCondition {
    boolean isSatisfied(Entity entity);
}
