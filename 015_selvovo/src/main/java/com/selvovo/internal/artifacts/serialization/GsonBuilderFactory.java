/*
 * Prepares Gson builders that can encode the artifact model by pairing each model type with its
 * adapter class through a ReflectiveTypeAdapterFactory registered on the builder. builder() starts
 * from a fresh GsonBuilder, allows special floating point values and then applies configure.
 * configure can also be applied on its own to a builder the caller has already set up. The
 * returned builder is not yet built, so callers may add further settings before calling create().
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentHandle;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.testmanagement.TestParameter;
import com.selvovo.artifacts.types.testmanagement.TestStep;

import java.io.File;
import java.util.Date;

/**
 * Factory for creating pre-configured {@link com.google.gson.GsonBuilder GsonBuilder} objects.
 * @see #builder()
 */
public class GsonBuilderFactory {

    /**
     * Create a {@link com.google.gson.GsonBuilder GsonBuilder} with some default settings and configuration.
     * @return a configured {@link com.google.gson.GsonBuilder GsonBuilder}
     */
    public static GsonBuilder builder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets Gson write NaN and the infinities instead of throwing IllegalArgumentException when
        // a double or float value holds one.
        gsonBuilder.serializeSpecialFloatingPointValues();
        configure(gsonBuilder);
        return gsonBuilder;
    }

    /**
     * Configure a {@link com.google.gson.GsonBuilder GsonBuilder} with adaptors for all types in the data schema
     * specification.
     */
    public static void configure(GsonBuilder gsonBuilder) {
        // Each call adds one factory for one model type. The adapter classes include ones with a
        // no-argument constructor, such as FileTypeAdapter, and ones whose constructor takes the
        // Gson instance, such as OptionsTypeAdapter, which uses it to reach the adapters of nested
        // values.
        registerFactory(gsonBuilder, Date.class, DateTimeTypeAdapter.class);
        registerFactory(gsonBuilder, File.class, FileTypeAdapter.class);
        registerFactory(gsonBuilder, MediaType.class, MediaTypeTypeAdapter.class);
        registerFactory(gsonBuilder, ValueWithLabel.class, ValueWithLabelTypeAdapter.class);
        registerFactory(gsonBuilder, Options.class, OptionsTypeAdapter.class);
        registerFactory(gsonBuilder, Schema.class, SchemaTypeAdapter.class);
        registerFactory(gsonBuilder, FieldTemplate.class, FieldTemplateTypeAdapter.class);
        registerFactory(gsonBuilder, ArtifactRepository.class, ArtifactRepositoryTypeAdapter.class);
        registerFactory(gsonBuilder, ArtifactRepositoryHandle.class, ArtifactRepositoryHandleTypeAdapter.class);
        registerFactory(gsonBuilder, ArtifactSchemaScope.class, ArtifactSchemaScopeTypeAdapter.class);
        registerFactory(gsonBuilder, Containment.class, ContainmentTypeAdapter.class);
        registerFactory(gsonBuilder, Comment.class, CommentTypeAdapter.class);
        registerFactory(gsonBuilder, ArtifactLink.class, ArtifactLinkTypeAdapter.class);
        registerFactory(gsonBuilder, ContainerLink.class, ContainerLinkTypeAdapter.class);
        registerFactory(gsonBuilder, Attachment.class, AttachmentTypeAdapter.class);
        registerFactory(gsonBuilder, WebLink.class, WebLinkTypeAdapter.class);
        registerFactory(gsonBuilder, Worklog.class, WorklogTypeAdapter.class);
        registerFactory(gsonBuilder, PersonHandle.class, PersonHandleTypeAdapter.class);
        registerFactory(gsonBuilder, Person.class, PersonTypeAdapter.class);
        registerFactory(gsonBuilder, Transition.class, TransitionTypeAdapter.class);
        registerFactory(gsonBuilder, AuthenticationSettings.class, AuthenticationSettingsTypeAdapter.class);
        registerFactory(gsonBuilder, Attachment.class, AttachmentTypeAdapter.class);
        registerFactory(gsonBuilder, AttachmentHandle.class, AttachmentHandleTypeAdapter.class);
        registerFactory(gsonBuilder, TestStep.class, TestStepTypeAdapter.class);
        registerFactory(gsonBuilder, TestParameter.class, TestParameterTypeAdapter.class);

        // The revision adapter is shared: one factory is registered for each type it reports, and
        // all of them point to the same adapter class.
        RevisionTypeAdapter.getSupportedTypes().forEach(c -> registerFactory(gsonBuilder, c, RevisionTypeAdapter.class));
    }

    /**
     * Register a factory for the given type by using a {@link ReflectiveTypeAdapterFactory}.
     * @param gsonBuilder {@link com.google.gson.GsonBuilder GsonBuilder} to configure
     * @param classOfType type
     * @param classOfTypeAdapter {@link com.google.gson.TypeAdapter TypeAdapter} for type
     */
    private static void registerFactory(GsonBuilder gsonBuilder, Class<?> classOfType,
            Class<? extends TypeAdapter<?>> classOfTypeAdapter) {
        // A new factory per registration, so each one is bound to exactly one pair of type and
        // adapter class.
        ReflectiveTypeAdapterFactory factory = new ReflectiveTypeAdapterFactory(classOfType, classOfTypeAdapter);
        gsonBuilder.registerTypeAdapterFactory(factory);
    }

    /**
     * Only static methods are offered, so no instances are created.
     */
    private GsonBuilderFactory() {
    }
}
