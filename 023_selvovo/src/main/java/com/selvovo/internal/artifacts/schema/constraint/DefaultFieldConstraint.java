/*
 * Couples a configuration class with a factory that turns one configuration into a validator. The
 * registries find constraints by configuration type, and callers then build validators through
 * newValidator.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.schema.constraint.FieldConstraint;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;

import java.util.function.Function;

public class DefaultFieldConstraint<T, C extends FieldConstraintConfiguration>
        implements FieldConstraint<T, C> {

    private final Class<? extends C> configurationType;
    /**
     * Applied on each newValidator call, so whether validators are fresh or shared depends
     * entirely on the function supplied.
     */
    private final Function<C, ConstraintValidator<T, C>> validatorFactory;

    public DefaultFieldConstraint(Class<? extends C> configurationType,
            Function<C, ConstraintValidator<T, C>> validatorFactory) {
        this.configurationType = configurationType;
        this.validatorFactory = validatorFactory;
    }

    public Class<? extends C> getConfigurationType() {
        return configurationType;
    }

    public ConstraintValidator<T, C> newValidator(C configuration) {
        return validatorFactory.apply(configuration);
    }

    @Override
    public String toString() {
        // Labels the output with the FieldConstraint interface and the configuration's simple name
        // only; the factory is left out.
        return MoreObjects.toStringHelper(FieldConstraint.class)
                .add("configurationType", configurationType.getSimpleName()).toString();
    }
}
