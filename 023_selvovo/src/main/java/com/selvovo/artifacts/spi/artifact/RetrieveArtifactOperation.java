/*
 * Base for loading one artifact by its injected handle. call() asks the subclass to retrieve it,
 * requires a non-null result, refreshes container-link caches with it, then returns it filtered
 * through the injected field profile. While retrieving, subclasses build the result with the
 * protected factory helpers. newArtifactWorkingCopy also sets the profile's schema, which the
 * later filtering step depends on. The builder factory is created on first use from the injected
 * service.
 */
package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.internal.artifacts.EntityBuilderFactory;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.operation.ContainerLinkCacheRefresher;
import com.selvovo.internal.artifacts.partial.ArtifactProfileFilterer;
import com.selvovo.internal.artifacts.partial.SchemaAwareArtifactFieldProfile;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public abstract class RetrieveArtifactOperation extends Operation<Artifact> {

	@Inject
	private ArtifactHandle handle;

	@Inject
	private ArtifactService service;

	/**
	 * Not injected; stays null until builderFactory() first runs.
	 */
	@Nullable
	private EntityBuilderFactory builderFactory;

	/**
	 * Must be a SchemaAwareArtifactFieldProfile whenever a subclass calls newArtifactWorkingCopy,
	 * because initializeProfile casts it.
	 */
	@Inject
	private ArtifactFieldProfile profile;

	@Inject
	private ArtifactSchemaScope scope;

	@Inject
	private ContainerLinkCacheRefresher containerCacheRefresher;

	/**
	 * getClass() yields the concrete subclass, so the cache check applies to it rather than to
	 * this base class.
	 */
	protected RetrieveArtifactOperation() {
		// never cache result
		CachePreconditions.checkNotCacheable(getClass());
	}

	@Override
	@Blocking
	public final Artifact call() {
		final Artifact artifact = retrieveArtifact(handle);
		// A null artifact throws NullPointerException here, before any cache refresh or filtering.
		Preconditions.checkNotNull(artifact, "Artifact must not be null");
		// Runs on the full artifact, before the profile filter removes any fields.
		containerCacheRefresher.refreshContainerCachesForRetrievedArtifact(artifact);

		// A new filterer is made on each call, so it sees the profile as retrieveArtifact left it,
		// including any schema set by newArtifactWorkingCopy.
		final ArtifactProfileFilterer profileFilterer = new ArtifactProfileFilterer(profile);
		return profileFilterer.filter(artifact);
	}

	@Blocking
	protected abstract Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException;

	protected ArtifactWorkingCopy newArtifactWorkingCopy(ArtifactSchemaScope scope) {
		// The working copy is always bound to the injected handle; callers can't choose another.
		ArtifactWorkingCopy workingCopy = builderFactory().newArtifactWorkingCopy(handle, scope);
		// Sets the profile's schema to the working copy's, so the filter in call() judges fields
		// against the schema that was actually loaded.
		initializeProfile(workingCopy.getSchema());
		return workingCopy;
	}

	private void initializeProfile(Schema schema) {
		// Throws ClassCastException if the injected profile is of any other type.
		SchemaAwareArtifactFieldProfile schemaProfile = (SchemaAwareArtifactFieldProfile) profile;
		schemaProfile.setSchema(schema);
	}

	protected ArtifactWorkingCopy newArtifactWorkingCopy(List<Field<?>> fields) {
		// Same as the scope variant, but the schema comes from the given field list.
		ArtifactWorkingCopy workingCopy = builderFactory().newArtifactWorkingCopy(handle, fields);
		initializeProfile(workingCopy.getSchema());
		return workingCopy;
	}

	protected CommentBuilder newCommentBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newCommentBuilder(artifactWorkingCopy);
	}

	protected CommentBuilder newCommentBuilder(ArtifactWorkingCopy artifactWorkingCopy, Field<List<Comment>> field) {
		return builderFactory().newCommentBuilder(artifactWorkingCopy, field);
	}

	protected ArtifactSchemaScope newArtifactSchemaScope() {
		// Despite the name, returns the injected scope every time rather than creating a new one.
		return scope;
	}

	protected ArtifactHandleBuilder newHandleBuilder() {
		return builderFactory().newHandleBuilder();
	}

	protected AttachmentBuilder newAttachmentBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newAttachmentBuilder(artifactWorkingCopy);
	}

	protected WebLinkBuilder newWebLinkBuilder(ArtifactWorkingCopy artifactWorkingCopy,
			Field<List<WebLink>> webLinkField) {
		return builderFactory().newWebLinkBuilder(artifactWorkingCopy, webLinkField);
	}

	/**
	 * Create a {@link ArtifactLinkBuilder} instance.
	 * 
	 * 
	 * @param artifactWorkingCopy
	 * @param field
	 *            the field that is expected to hold the link that the builder creates when built
	 * @return a new builder
	 */
	protected ArtifactLinkBuilder newArtifactLinkBuilder(ArtifactWorkingCopy artifactWorkingCopy, Field<?> field) {
		return builderFactory().newArtifactLinkBuilder(artifactWorkingCopy, field);
	}

	protected WorklogBuilder newWorklogBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newWorklogBuilder(artifactWorkingCopy);
	}

	protected TestStepBuilder newTestStepBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newTestStepBuilder(artifactWorkingCopy);
	}

	protected TestParameterBuilder newTestParameterBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		return builderFactory().newTestParameterBuilder(artifactWorkingCopy);
	}

	protected PersonHandleBuilder newPersonHandleBuilder() {
		return builderFactory().newPersonHandleBuilder();
	}

	@Override
	public final String getDescription() {
		// Base class name, shared by every subclass.
		return RetrieveArtifactOperation.class.getSimpleName();
	}

	/**
	 * Lazily creates the builder factory.
	 */
	EntityBuilderFactory builderFactory() {
		if (builderFactory == null) {
			// Built from the injected service, so this must not run before injection has filled
			// that field.
			builderFactory = new EntityBuilderFactory(service);
		}
		return Preconditions.checkNotNull(builderFactory);
	}

}
