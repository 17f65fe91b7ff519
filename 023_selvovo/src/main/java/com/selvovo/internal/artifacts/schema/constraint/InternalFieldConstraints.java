/*
 * Declares seven internal constraints as DefaultFieldConstraint constants. Each pairs a
 * configuration class with a lambda that ignores its configuration and builds a new validator on
 * every call. The value type parameter names what each validator receives, such as List for the
 * multi-value and uniqueness rules. FieldConstraintRegistry lists all seven first and matches them
 * by configuration class.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.constraint.FieldConstraint;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.internal.artifacts.validation.ArtifactLinkSameRepositoryValidator;
import com.selvovo.internal.artifacts.validation.ContainerLinkFieldHandleContraintValidator;
import com.selvovo.internal.artifacts.validation.MultiValueRequiredValidator;
import com.selvovo.internal.artifacts.validation.ProxySettingsHostnameRequiredValidator;
import com.selvovo.internal.artifacts.validation.UniqueValuesValidator;
import com.selvovo.internal.artifacts.validation.ValidSubEntityValidator;
import com.selvovo.internal.artifacts.validation.ValueRequiredValidator;

import java.util.List;

/**
 * Registry of internal constraints, i.e. those not intended for use outside of the platform (e.g.
 * {@link #VALID_SUB_ENTITIY}).
 */
public class InternalFieldConstraints {

    /**
     * The wildcard value type lets this constraint apply to a field of any type.
     */
    public static final FieldConstraint<?, ValueRequiredConfiguration> REQUIRED = new DefaultFieldConstraint<>(
            ValueRequiredConfiguration.class, c -> new ValueRequiredValidator());

    /**
     * Declared for List values with its own configuration class, so registry lookup resolves it
     * separately from REQUIRED.
     */
    public static final FieldConstraint<List<?>, MultiValueRequiredConfiguration> REQUIRED_MULTI = new DefaultFieldConstraint<>(
            MultiValueRequiredConfiguration.class, c -> new MultiValueRequiredValidator());

    /**
     * The diamond on the validator lets its type argument be inferred from the constant's
     * Entity-bounded value type.
     */
    public static final FieldConstraint<? extends Entity, ValidSubEntityConfiguration> VALID_SUB_ENTITIY = new DefaultFieldConstraint<>(
            ValidSubEntityConfiguration.class, c -> new ValidSubEntityValidator<>());

    public static final FieldConstraint<List<?>, UniqueValuesConfiguration> UNIQUE_VALUES = new DefaultFieldConstraint<>(
            UniqueValuesConfiguration.class, c -> new UniqueValuesValidator());

    /**
     * The factory discards c, as every factory here does, so the validator cannot read settings
     * from its configuration.
     */
    public static final FieldConstraint<ArtifactLink, ArtifactLinkSameRepositoryConfiguration> ARTIFACT_LINK_SAME_REPOSITORY = new DefaultFieldConstraint<>(
            ArtifactLinkSameRepositoryConfiguration.class, c -> new ArtifactLinkSameRepositoryValidator());

    public static final FieldConstraint<ProxySettings, ProxySettingsHostnameRequiredConfiguration> PROXY_HOST_REQUIRED = new DefaultFieldConstraint<>(
            ProxySettingsHostnameRequiredConfiguration.class, c -> new ProxySettingsHostnameRequiredValidator());

    public static final FieldConstraint<ContainerLink, ContainerLinkFieldHandleConstraintConfiguration> CONTAINER_LINK_FIELD_HANDLE_CONSTRAINT_ONFIGURATION = new DefaultFieldConstraint<>(
            ContainerLinkFieldHandleConstraintConfiguration.class, c -> new ContainerLinkFieldHandleContraintValidator());

}
