/*
 * Turns the injected entity into ListContainerOperation bindings. call wraps the injected
 * BindingCollector in a new ListContainerOperationBinder, passes it to the
 * bindListContainerOperations overload that matches the entity's runtime type, and returns that
 * binder. Working copies are turned into artifacts with toArtifact and go through the artifact
 * overload. Entities of any other type raise UnsupportedListOptionsTypeException.
 */
package com.selvovo.artifacts.spi.containment;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.exceptions.UnsupportedListOptionsTypeException;

import javax.inject.Inject;

/**
 * An operation that configures {@code ListContainerOperation} bindings for different ArtifactService entities.
 * <p/>
 * Subclasses of {@code ListContainerOperationBinderOperation} should implement the <code>bindListContainerOperations</code> methods
 * to bind operations on the provided {@link ListContainerOperationBinder} for different ArtifactService entities.
 */
public abstract class ListContainerOperationBinderOperation extends Operation<ListContainerOperationBinder> {

    @Inject
    private Entity entity;

    @Inject
    private BindingCollector collector;

    /**
     * Passes getClass() so the check applies to the concrete subclass, not to this abstract type.
     */
    public ListContainerOperationBinderOperation() {
        CachePreconditions.checkNotCacheable(getClass());
    }

    @Override
    public final ListContainerOperationBinder call() {
        ListContainerOperationBinder binder = new ListContainerOperationBinder(collector);

        // The instanceof tests run in this order, so an entity implementing several of these types
        // goes to the first branch it matches.
        if (entity instanceof Artifact) {
            bindListContainerOperations((Artifact) entity, binder);
        } else if (entity instanceof ArtifactWorkingCopy) {
            // Working copies reuse the artifact overload, so subclasses implement no separate case
            // for them.
            bindListContainerOperations(((ArtifactWorkingCopy) entity).toArtifact(), binder);
        } else if (entity instanceof ArtifactSchemaScope) {
            bindListContainerOperations((ArtifactSchemaScope) entity, binder);
        } else if (entity instanceof Containment) {
            bindListContainerOperations((Containment) entity, binder);
        } else if (entity instanceof QueryLanguageSearchDefinition) {
            bindListContainerOperations((QueryLanguageSearchDefinition) entity, binder);
        } else {
            // Reports the concrete class of the unsupported entity.
            throw new UnsupportedListOptionsTypeException(entity.getClass());
        }

        return binder;
    }

    protected abstract void bindListContainerOperations(Artifact artifact, ListContainerOperationBinder binder);

    protected abstract void bindListContainerOperations(ArtifactSchemaScope schemaScope,
            ListContainerOperationBinder binder);

    protected abstract void bindListContainerOperations(Containment containment,
            ListContainerOperationBinder binder);

    /**
     * Optional override; by default search definitions receive no bindings, leaving the binder
     * empty.
     */
    protected void bindListContainerOperations(QueryLanguageSearchDefinition queryLanguageSearchDefinition,
            ListContainerOperationBinder binder) {
        // do nothing by default
    }

    @Override
    public final String getDescription() {
        return ListContainerOperationBinderOperation.class.getSimpleName();
    }

}
