/*
 * Shared constants for constraints on URI fields. Each constant is a DefaultFieldConstraint that
 * pairs a configuration class with a function building the validator from a configuration c.
 * SCHEMES and ENDS_WITH hand c to their validators, so the accepted schemes and the ending come
 * from that configuration. The other four take NoFieldConstraintConfiguration and ignore c.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.UriHostRequiredConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriIsAbsoluteConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriPathEndsWithConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriSchemesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriWithoutFragmentConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriWithoutQueryConfiguration;
import com.selvovo.internal.artifacts.validation.UriEndsWithValidator;
import com.selvovo.internal.artifacts.validation.UriSchemesValidator;
import com.selvovo.internal.artifacts.validation.UriValidator;

import java.net.URI;

public class UriFieldConstraints {

    /**
     * The lambda passes the whole UriAcceptedSchemes configuration to the validator, so this
     * constraint cannot be built without one.
     */
    public static final FieldConstraint<URI, UriAcceptedSchemes> SCHEMES = new DefaultFieldConstraint<>(
            UriSchemesConfiguration.class, c -> new UriSchemesValidator(c));

    /**
     * This and the next three constants build the same UriValidator class and differ only in the
     * UriValidationMode passed, so adding a similar check means adding a mode plus its own
     * configuration class.
     */
    public static final FieldConstraint<URI, NoFieldConstraintConfiguration> HOSTNAME_REQUIRED = new DefaultFieldConstraint<>(
            UriHostRequiredConfiguration.class,
            c -> new UriValidator(UriValidator.UriValidationMode.HOSTNAME_REQUIRED));

    public static final FieldConstraint<URI, NoFieldConstraintConfiguration> ABSOLUTE = new DefaultFieldConstraint<>(
            UriIsAbsoluteConfiguration.class, c -> new UriValidator(UriValidator.UriValidationMode.ABSOLUTE));

    public static final FieldConstraint<URI, NoFieldConstraintConfiguration> WITHOUT_FRAGMENT = new DefaultFieldConstraint<>(
            UriWithoutFragmentConfiguration.class,
            c -> new UriValidator(UriValidator.UriValidationMode.WITHOUT_FRAGMENT));

    public static final FieldConstraint<URI, NoFieldConstraintConfiguration> WITHOUT_QUERY = new DefaultFieldConstraint<>(
            UriWithoutQueryConfiguration.class, c -> new UriValidator(UriValidator.UriValidationMode.WITHOUT_QUERY));

    /**
     * The validator receives the UriEndsWith configuration and takes the expected ending from its
     * getValue.
     */
    public static final FieldConstraint<URI, UriEndsWith> ENDS_WITH = new DefaultFieldConstraint<>(
            UriPathEndsWithConfiguration.class, c -> new UriEndsWithValidator(c));

}
