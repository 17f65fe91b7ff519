/*
 * Runs the subclass's validate and returns its requirements. A null result fails with
 * NullPointerException. Because call and getDescription are final, subclasses supply only
 * validate, and the description is always the simple class name.
 */
package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ConnectorRequirement;
import com.selvovo.artifacts.spi.conditional.NotConditional;

import java.util.List;

/**
 * Operation for validating a new connector.
 */
@NotConditional
public abstract class ValidateConnectorOperation extends Operation<List<ConnectorRequirement<?>>> {

    @Override
    public final List<ConnectorRequirement<?>> call() {
        List<ConnectorRequirement<?>> requirements = validate();
        Preconditions.checkNotNull(requirements, "Must return requirements");
        // Returns an immutable copy, so callers cannot change the list, and later changes to the
        // subclass's list do not reach them.
        return ImmutableList.copyOf(requirements);
    }

    protected abstract List<ConnectorRequirement<?>> validate();

    @Override
    public final String getDescription() {
        return ValidateConnectorOperation.class.getSimpleName();
    }
}
