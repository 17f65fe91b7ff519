/*
 * Cache key for operations on a container link field. It combines the operation's class name, the
 * field, a snapshot of the context entity built for that field, and an optional parent
 * ContainerLink together with its target. The constructor reads everything from the
 * OperationExecutionContext once. Parent and target stay null when the context holds no
 * ContainerLink. getValues also lists the container type ids found in the field's constraint, but
 * hashCode and equals leave them out.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.constraint.ContainerLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.LinkRequiresAttributeValue;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class ContainerLinkCacheKey extends CacheKey {

    /**
     * Wraps a container type id so it can sit in the getValues set with equality based on value.
     * Two instances built from labelled values that share an id are equal, whatever their labels.
     */
    public static class ReferencedContainerType {
        private final String containerTypeId;

        public ReferencedContainerType(ValueWithLabel containerType) {
            this(containerType.getId());
        }

        public ReferencedContainerType(String containerTypeId) {
            this.containerTypeId = containerTypeId;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(containerTypeId);
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (other == this) {
                return true;
            }
            if (other == null) {
                return false;
            }
            if (ReferencedContainerType.class != other.getClass()) {
                return false;
            }
            ReferencedContainerType otherType = (ReferencedContainerType) other;
            return otherType.containerTypeId.equals(containerTypeId);
        }
    }

    private final String operation;
    private final Field<?> field;
    private final EntitySnapshot dependenciesSnapshot;

    /**
     * Stays null when the context has no ContainerLink instance, and target is then null as well.
     */
    @Nullable
    private ContainerLink parent;
    @Nullable
    private ArtifactHandle target;

    /**
     * parent is a nullable field that is dereferenced straight after it is assigned, so the null
     * analysis is suppressed for the constructor.
     */
    @SuppressWarnings("null")
    public ContainerLinkCacheKey(Class<? extends Operation<?>> operationKlass, OperationExecutionContext context) {
        operation = operationKlass.getName();
        this.field = context.getField();
        // createDependencySnapshot reads this.field, so field has to be assigned before this call.
        dependenciesSnapshot = createDependencySnapshot(context);

        if (hasParent(context)) {
            this.parent = context.getInstance(ContainerLink.class);
            this.target = parent.getTarget();
        }
    }

    private boolean hasParent(OperationExecutionContext context) {
        return context.hasInstance(ContainerLink.class);
    }

    private EntitySnapshot createDependencySnapshot(OperationExecutionContext context) {
        Entity contextEntity = context.getInstance(Entity.class);
        return EntitySnapshot.withDependenciesExcludingSpecifiedFieldValue(contextEntity, field);
    }

    @Override
    protected Set<Object> getValues() {
        // Sets.newHashSet accepts nulls, so when there is no parent the null parent and null
        // target collapse into a single null element.
        Set<Object> affectedValues = Sets.newHashSet(operation, field, dependenciesSnapshot, parent, target);
        affectedValues.addAll(determineContainerTypes());
        return affectedValues;
    }

    /**
     * Returns type ids only when the field's TARGET_ATTRIBUTE_VALUE constraint refers to the
     * standard TYPE field. For example, configured values with ids "a" and "b" give two
     * ReferencedContainerType entries. Every other case gives an empty set.
     */
    private Set<ReferencedContainerType> determineContainerTypes() {
        @SuppressWarnings("null")
        FieldConstraints constraints = field.getConstraints();
        if (constraints.hasConstraint(ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE)) {
            LinkRequiresAttributeValue linkedConfiguration = constraints
                    .getConfiguration(ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE);

            if (StandardFields.TYPE.equals(linkedConfiguration.getFieldTemplate().getStandardField())) {
                return linkedConfiguration.getValues().stream().map(ReferencedContainerType::new)
                        .collect(Collectors.toSet());
            }
        }
        return Collections.<ReferencedContainerType> emptySet();
    }

    @Nullable
    public ContainerLink getParent() {
        return parent;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, and the container types from getValues
        // play no part.
        return Objects.hashCode(operation, field, dependenciesSnapshot, parent, target);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Only exact ContainerLinkCacheKey instances can be equal, so a subclass never matches.
        if (ContainerLinkCacheKey.class != other.getClass()) {
            return false;
        }
        ContainerLinkCacheKey otherKey = (ContainerLinkCacheKey) other;
        // Objects.equal lets a null parent or target match only another null.
        return otherKey.operation.equals(operation) && otherKey.field.equals(field)
                && otherKey.dependenciesSnapshot.equals(dependenciesSnapshot) && Objects.equal(otherKey.parent, parent)
                && Objects.equal(otherKey.target, target);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ContainerLinkCacheKey.class).add("operation", operation)
                .add("field", field).add("dependenciesSnapshot", dependenciesSnapshot).add("parent", parent)
                .add("target", target).toString();
    }
}
