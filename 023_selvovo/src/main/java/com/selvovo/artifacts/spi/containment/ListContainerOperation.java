/*
 * Lists the container links into which an entity's field value could be placed, leaving the lookup
 * to subclasses and checking what they return. call first requires every required dependency of
 * the field to have a value in the context entity, then runs listContainers with the optional
 * parent link, turning ArtifactNotFoundException into ContainerNotFoundException. A null answer
 * becomes an empty list. Otherwise the list must hold no nulls, no duplicates and no link whose
 * own validate reports errors, and an immutable copy is returned. Subclasses get a reusable
 * context snapshot and builders from lazily created helpers.
 */
package com.selvovo.artifacts.spi.containment;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ContainerLinkBuilder;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.EntityBuilderFactory;
import com.selvovo.internal.artifacts.Preconditions;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import java.text.MessageFormat;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The ListContainerOperation returns a list of allowed Container references. Containers are Artifacts that the given
 * {@link Entity} could be put in.
 */
@Cacheable(OperationCacheScope.CONTAINER_LINK)
public abstract class ListContainerOperation extends Operation<List<ContainerLink>> {

    /**
     * The field being listed for: its dependencies are checked against the context, and it is
     * passed to listContainers.
     */
    @Inject
    private Field<?> field;
    /**
     * Read only through getParent, which calls it only when the operation scope holds a
     * ContainerLink.
     */
    @Inject
    private Provider<ContainerLink> parent;
    @Inject
    private ArtifactService service;
    /**
     * Not injected; builderFactory() creates it from service on first use.
     */
    @Nullable
    private EntityBuilderFactory builderFactory;
    /**
     * Raw injected entity, used in validation and messages; subclasses see it through getContext
     * instead.
     */
    @Inject
    private Entity context;

    /**
     * Filled by the first getContext call and reused afterwards.
     */
    @Nullable
    private EntitySnapshot snapshot;

    /**
     * List all possible containers that {@link Entity} can be placed in.
     * 
     * @return list of container links
     * @throws ContainerNotFoundException
     * @throws ValidationException
     */
    @Override
    @Blocking
    public final List<ContainerLink> call() {
        // Runs before any subclass code, so an empty required dependency fails with
        // ValidationException instead of reaching listContainers.
        validateContainerFieldDependencies(context, field);

        List<ContainerLink> containers = internalListContainers();
        // A null answer means no containers and skips validation entirely.
        if (containers == null) {
            return ImmutableList.of();
        }

        validateContainerLinks(containers);

        // Copying means later changes to the subclass's list cannot alter the returned result.
        return ImmutableList.copyOf(containers);
    }

    @Nullable
    private List<ContainerLink> internalListContainers() {
        try {
            ContainerLink parent = getParent();
            return listContainers(field, parent);
        } catch (ArtifactNotFoundException e) {
            // Keeps the original message and cause while reporting the failure as a missing
            // container.
            throw new ContainerNotFoundException(e.getMessage(), e);
        }
    }

    private void validateContainerFieldDependencies(Entity context, Field<?> field) {
        ValidationStatus status = new ValidationStatus();
        // Collects every empty required dependency before throwing, so two empty required fields
        // yield one exception with two errors.
        for (Field<?> contextField : field.dependencies()) {
            if (contextField.isRequired() && context.isAttributeEmpty(contextField)) {
                status.addError(
                        MessageFormat
                                .format("Cannot list containers for {0} because dependent field {1} is required but has an empty value.",
                                        field.logIdentity(), contextField.logIdentity()),
                        contextField);
            }
        }
        if (status.isError()) {
            throw new ValidationException(status);
        }
    }

    /**
     * Implementations should provide list of containers for the given {@link Field}.
     * <p>
     * Implementations may inspect <code>parent</code> {@link ContainerLink} to filter the results.
     * </p>
     * 
     * @param field the field to list containers for
     * @param parent parent container link, if any
     * @return {@literal List<ContainerLink>}
     * @throws ArtifactNotFoundException
     */
    @Blocking
    protected abstract @Nullable List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent);

    /**
     * The null check must run first: groupingBy rejects null keys with NullPointerException, and
     * validate cannot be called on a null link.
     */
    private void validateContainerLinks(List<ContainerLink> containers) {
        ensureNoNullContainerLinks(containers);
        ensureNoDuplicateLinks(containers);
        validateContainerLinkEntities(containers);
    }

    private void ensureNoNullContainerLinks(List<ContainerLink> containers) {
        if (Preconditions.containsNull(containers)) {
            throw new ValidationException(
                    ValidationStatus.builder()
                            .add("Listed Containers contain null elements for field {0} and entity {1}. Used parent is {2}",
                                    field.logIdentity(), context, getParent())
                            .create());
        }
    }

    private void ensureNoDuplicateLinks(List<ContainerLink> containers) {
        // Counts equal links using ContainerLink equality; for [A, B, A] the counts are A=2, B=1,
        // so duplicates is [A].
        List<ContainerLink> duplicates = containers.stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting())).entrySet().stream()
                .filter(group -> group.getValue() > 1).map(group -> group.getKey()).collect(Collectors.toList());

        if (!duplicates.isEmpty()) {
            String duplicateLinks = Joiner.on(", ").join(duplicates);
            throw new ValidationException(
                    ValidationStatus
                            .builder()
                            .add("Listed Containers contain duplicate elements {0} for field {1} and entity {2}. Used parent is {3}",
                                    duplicateLinks, field.logIdentity(), context, getParent()).create());
        }
    }

    private void validateContainerLinkEntities(List<ContainerLink> containers) {
        ValidationStatus errors = getValidationErrors(containers);
        ValidationStatus distinctErrors = getDistinctValidationErrors(errors);

        if (distinctErrors.isError()) {
            throw new ValidationException(buildValidationStatusWithError(distinctErrors));
        }
    }

    private ValidationStatus getValidationErrors(List<ContainerLink> containers) {
        ValidationStatus errors = new ValidationStatus();
        // Every link is validated; only statuses that report errors are merged into the result.
        containers.stream().map(link -> link.validate())
                .filter(validationStatus -> validationStatus.isError())
                .forEach(validationStatus -> errors.add(validationStatus));
        return errors;
    }

    private ValidationStatus getDistinctValidationErrors(ValidationStatus errors) {
        ValidationStatus distinctErrors = new ValidationStatus();
        // Only the message text is kept, so when three links fail with identical text the result
        // holds that error once.
        errors.getMessages().stream().map(validationMessage -> validationMessage.getMessage()).distinct()
                .forEach(messageString -> distinctErrors.addError(messageString));
        return distinctErrors;
    }

    private ValidationStatus buildValidationStatusWithError(ValidationStatus error) {
        // The summary message naming field, context and parent comes first, followed by the
        // distinct link errors.
        ValidationStatus create = ValidationStatus
                .builder()
                .add("Listed Containers contain validation errors for field {0} and entity {1}. Used parent is {2}.",
                        field.logIdentity(), context, getParent()).create();
        create.merge(error);
        return create;
    }

    @Nullable
    private ContainerLink getParent() {
        // Without a ContainerLink in the operation scope the parent is null, and the provider is
        // never called.
        if(SdkScopes.OPERATION.hasValue(ContainerLink.class)) {
            return parent.get();
        }
        return null;
    }

    @Override
    public final String getDescription() {
        return ListContainerOperation.class.getSimpleName();
    }

    /**
     * {@link Entity} the list is called for
     */
    protected Entity getContext() {
        // The snapshot is built from context and field once and then reused across calls.
        if (snapshot == null) {
            snapshot = EntitySnapshot.withDependenciesExcludingSpecifiedFieldValue(context, field);
        }
        return com.google.common.base.Preconditions.checkNotNull(snapshot);
    }

    protected ContainerLinkBuilder newContainerLinkBuilder() {
        return ContainerLink.newBuilder();
    }

    protected ArtifactHandleBuilder newHandleBuilder() {
        return builderFactory().newHandleBuilder();
    }

    /**
     * Package-private; creates the factory on first use from the injected service and reuses it.
     */
    EntityBuilderFactory builderFactory() {
        if (builderFactory == null) {
            builderFactory = new EntityBuilderFactory(service);
        }
        return com.google.common.base.Preconditions.checkNotNull(builderFactory);
    }

}
