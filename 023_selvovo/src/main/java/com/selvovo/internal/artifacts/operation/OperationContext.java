/*
 * Gives operation code read access to the values in the current operation scope and to the
 * bindings of a Guice injector. Scope-backed getters return null unless SdkScopes.OPERATION holds
 * a value for the requested class, and only then ask the injector for it. Binding-backed getters
 * look up an existing binding and call its provider. getExceptionConverter combines both, falling
 * back from the scope to the connector.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ExceptionConverter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Contains context for an {@link Operation}.
 */
public class OperationContext {

    /**
     * Every value is read from this injector on demand and nothing is cached here, so each getter
     * reflects the scope at the moment of the call.
     */
    private final Injector injector;

    OperationContext(Injector injector) {
        this.injector = injector;
    }

    public @Nullable ArtifactRepository getRepository() {
        return getFromScope(ArtifactRepository.class);
    }

    public @Nullable Artifact getArtifact() {
        return getFromScope(Artifact.class);
    }

    public @Nullable ArtifactDelta getArtifactDelta() {
        return getFromScope(ArtifactDelta.class);
    }

    public @Nullable ArtifactHandle getArtifactHandle() {
        return getFromScope(ArtifactHandle.class);
    }

    public @Nullable Attachment getAttachment() {
        return getFromScope(Attachment.class);
    }

    public @Nullable PersonHandle getPersonHandle() {
        return getFromScope(PersonHandle.class);
    }

    public @Nullable ContainerLink getParentContainerLink() {
        return getFromScope(ContainerLink.class);
    }

    public ArtifactConnector getArtifactConnector() {
        // Fails with NullPointerException when no binding for the type exists; getArtifactService
        // behaves the same way.
        return Preconditions.checkNotNull(getBindingValue(ArtifactConnector.class));
    }

    public ArtifactService getArtifactService() {
        return Preconditions.checkNotNull(getBindingValue(ArtifactService.class));
    }

    public ExceptionConverter getExceptionConverter() {
        ExceptionConverter exceptionConverter = getFromScope(ExceptionConverter.class);
        if (exceptionConverter != null) {
            return exceptionConverter;
        }
        // The fallback casts the connector to AbstractArtifactConnector and throws
        // ClassCastException when the bound connector is not of that type.
        return AbstractArtifactConnector.class.cast(getArtifactConnector())
                .getExceptionConverter();
    }

    public <T> T getDependencyChecked(Class<T> klass) {
        // Same lookup as getDependency, but a missing binding throws a NullPointerException whose
        // message is the class's toString.
        return Preconditions.checkNotNull(getBindingValue(klass), klass.toString());
    }

    public @Nullable <T> T getDependency(Class<T> klass) {
        return getBindingValue(klass);
    }

    @SuppressWarnings("unchecked")
    private @Nullable <T> T getBindingValue(Class<T> klass) {
        // getExistingBinding does not create just-in-time bindings, so an unbound type gives null
        // rather than an instance built by the injector. A bound type gets whatever its provider
        // returns on this call.
        Binding<?> binding = injector.getExistingBinding(Key.get(klass));
        if (binding != null) {
            return (T) binding.getProvider().get();
        } else {
            return null;
        }
    }

    private @Nullable <T> T getFromScope(Class<T> klass) {
        // Checking the scope first means the injector is never asked for a class that the current
        // operation did not seed.
        if (SdkScopes.OPERATION.hasValue(klass)) {
            return injector.getInstance(klass);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Shows only the repository, artifact and handle, each read from the scope when toString
        // is called.
        return MoreObjects.toStringHelper(OperationContext.class).add("repository", getRepository())
                .add("artifact", getArtifact()).add("artifactHandle", getArtifactHandle()).toString();
    }

}
