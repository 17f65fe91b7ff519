/*
 * Registers Guice providers for ten builder types, each bound in the SdkScopes.VALUE_CONVERSION
 * scope, so converters created during a value conversion can have a builder injected. Every
 * provider gets the ArtifactService, the target entity and the target field by injection, builds a
 * fresh EntityBuilderFactory on each get, and passes it the field and a supplier of a working
 * copy. The working copy comes from the target entity: a working copy is used as is, an artifact
 * yields a newly created working copy, and any other entity gives a supplier that throws only when
 * called. The person handle, artifact handle and container link builders never call that supplier,
 * so they work for any target entity. The injected target values come from the scope seeds that
 * ReflectiveValueConversionStrategy.instantiate sets before it asks the injector for a converter.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Suppliers;
import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.ContainerLinkBuilder;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.internal.artifacts.EntityBuilderFactory;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import java.util.function.Supplier;

import javax.inject.Inject;

public class EntityBuilderProviderModule extends AbstractModule {

    /**
     * Shared get logic; subclasses only choose the factory method and which of the field and
     * working copy they pass on.
     */
    private static abstract class AbstractBuilderProvider<T> implements Provider<T> {

        @Inject
        private ArtifactService service;
        /**
         * Resolved from the value-conversion scope, where instantiate seeds the strategy's
         * injected target entity.
         */
        @Inject
        private ValueConversionTargetEntity context;
        /**
         * Seeded per instantiate call, so it names the field being converted right now.
         */
        @Inject
        private ValueConversionTargetField targetField;

        @Override
        public T get() {
            EntityBuilderFactory builderFactory = new EntityBuilderFactory(service);
            // Resolved eagerly, so for an Artifact target a working copy is created on every get,
            // even when the subclass never calls the supplier.
            Supplier<ArtifactWorkingCopy> workingCopy = getWorkingCopy();
            return createBuilder(builderFactory, targetField.getField(), workingCopy);
        }

        abstract T createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy);

        /**
         * Example: a target that is an Artifact gives a supplier that returns the same new working
         * copy on every call; a target that is neither kind gives a supplier whose get throws
         * IllegalStateException.
         */
        private Supplier<ArtifactWorkingCopy> getWorkingCopy() {
            Entity entity = context.getEntity();
            if (entity instanceof ArtifactWorkingCopy) {
                return Suppliers.ofInstance((ArtifactWorkingCopy) entity);
            } else if (entity instanceof Artifact) {
                return Suppliers.ofInstance(((Artifact) entity).createWorkingCopy());
            }
            // The failure is deferred to the supplier's get, so only builders that need a working
            // copy fail for other entities.
            return () -> {
                throw new IllegalStateException(
                        "Builder is not available. Value conversion must be for an ArtifactWorkingCopy or Artifact to access builder.");
            };
        }
    }

    private static class ArtifactLinkBuilderProvider extends AbstractBuilderProvider<ArtifactLinkBuilder> {

        @Override
        ArtifactLinkBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            return builderFactory.newArtifactLinkBuilder(workingCopy.get(), field);
        }
    }

    private static class WebLinkBuilderProvider extends AbstractBuilderProvider<WebLinkBuilder> {

        /**
         * The raw Field cast removes the wildcard so the call compiles; the suppressed warnings
         * come from that cast.
         */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        @Override
        WebLinkBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            return builderFactory.newWebLinkBuilder(workingCopy.get(), (Field) field);
        }
    }

    private static class CommentBuilderProvider extends AbstractBuilderProvider<CommentBuilder> {

        @SuppressWarnings({ "unchecked", "rawtypes" })
        @Override
        CommentBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            return builderFactory.newCommentBuilder(workingCopy.get(), (Field) field);
        }
    }

    private static class WorklogBuilderProvider extends AbstractBuilderProvider<WorklogBuilder> {

        @Override
        WorklogBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            // Uses the working copy but not the field, so any field will do, but the target must
            // be an artifact or working copy.
            return builderFactory.newWorklogBuilder(workingCopy.get());
        }
    }

    private static class PersonHandleBuilderProvider extends AbstractBuilderProvider<PersonHandleBuilder> {

        @Override
        PersonHandleBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            // Needs neither the field nor the working copy, so this builder is available for any
            // target entity.
            return builderFactory.newPersonHandleBuilder();
        }
    }

    private static class AttachmentBuilderProvider extends AbstractBuilderProvider<AttachmentBuilder> {

        @Override
        AttachmentBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            // Needs the working copy, so it throws unless the target entity is an artifact or a
            // working copy.
            return builderFactory.newAttachmentBuilder(workingCopy.get());
        }
    }

    private static class ArtifactHandleBuilderProvider extends AbstractBuilderProvider<ArtifactHandleBuilder> {

        @Override
        ArtifactHandleBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            // Like the person handle provider, this does not depend on the target entity type.
            return builderFactory.newHandleBuilder();
        }
    }

    private static class ContainerLinkBuilderProvider extends AbstractBuilderProvider<ContainerLinkBuilder> {

        @Override
        ContainerLinkBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            // The container link builder also ignores the field and working copy, so any target
            // entity works.
            return builderFactory.newContainerLinkBuilder();
        }
    }

    private static class TestStepBuilderProvider extends AbstractBuilderProvider<TestStepBuilder> {

        @Override
        TestStepBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            // Needs the working copy, like the test parameter provider below.
            return builderFactory.newTestStepBuilder(workingCopy.get());
        }
    }

    private static class TestParameterBuilderProvider extends AbstractBuilderProvider<TestParameterBuilder> {

        @Override
        TestParameterBuilder createBuilder(EntityBuilderFactory builderFactory, Field<?> field,
                Supplier<ArtifactWorkingCopy> workingCopy) {
            return builderFactory.newTestParameterBuilder(workingCopy.get());
        }
    }

    /**
     * Each binding is scoped to SdkScopes.VALUE_CONVERSION, so its provider reads the field and
     * entity seeded for the current conversion.
     */
    @Override
    protected void configure() {
        bind(ArtifactHandleBuilder.class).toProvider(ArtifactHandleBuilderProvider.class)
                .in(SdkScopes.VALUE_CONVERSION);
        bind(ArtifactLinkBuilder.class).toProvider(ArtifactLinkBuilderProvider.class).in(SdkScopes.VALUE_CONVERSION);
        bind(AttachmentBuilder.class).toProvider(AttachmentBuilderProvider.class).in(SdkScopes.VALUE_CONVERSION);
        bind(CommentBuilder.class).toProvider(CommentBuilderProvider.class).in(SdkScopes.VALUE_CONVERSION);
        bind(ContainerLinkBuilder.class).toProvider(ContainerLinkBuilderProvider.class)
                .in(SdkScopes.VALUE_CONVERSION);
        bind(PersonHandleBuilder.class).toProvider(PersonHandleBuilderProvider.class).in(SdkScopes.VALUE_CONVERSION);
        bind(WorklogBuilder.class).toProvider(WorklogBuilderProvider.class).in(SdkScopes.VALUE_CONVERSION);
        bind(WebLinkBuilder.class).toProvider(WebLinkBuilderProvider.class).in(SdkScopes.VALUE_CONVERSION);
        bind(TestStepBuilder.class).toProvider(TestStepBuilderProvider.class).in(SdkScopes.VALUE_CONVERSION);
        bind(TestParameterBuilder.class).toProvider(TestParameterBuilderProvider.class)
                .in(SdkScopes.VALUE_CONVERSION);
    }
}
