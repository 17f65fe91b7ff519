/*
 * Constraints on ValueWithLabel fields, kept as constants in a class with a private constructor so
 * it is never instantiated. ACCEPTS_NEW_VALUE takes no configuration and its factory builds a
 * NoopValidator without reading the configuration. ILLEGAL_CHARACTERS hands its
 * ValueWithLabelIllegalCharacters configuration, which supplies the characters, to the validator
 * it builds.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.ValueWithLabelAcceptsNewValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ValueWithLabelIllegalCharactersConfiguration;
import com.selvovo.internal.artifacts.validation.NoopValidator;
import com.selvovo.internal.artifacts.validation.ValueWithLabelIllegalCharactersValidator;

public class ValueWithLabelFieldConstraints {

    public static final FieldConstraint<ValueWithLabel, NoFieldConstraintConfiguration> ACCEPTS_NEW_VALUE = new DefaultFieldConstraint<>(
            ValueWithLabelAcceptsNewValueConfiguration.class, c -> new NoopValidator<>());

    public static final FieldConstraint<ValueWithLabel, ValueWithLabelIllegalCharacters> ILLEGAL_CHARACTERS = new DefaultFieldConstraint<>(
            ValueWithLabelIllegalCharactersConfiguration.class, c -> new ValueWithLabelIllegalCharactersValidator(c));

    private ValueWithLabelFieldConstraints() {};
}
