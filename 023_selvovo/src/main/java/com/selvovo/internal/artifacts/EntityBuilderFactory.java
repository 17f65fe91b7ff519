/*
 * Creates artifact working copies and the builders for their nested values, taking every schema
 * from the one DefaultArtifactService the factory holds. A working copy is built from a handle's
 * repository and schema together with an artifact schema, which comes either from the service for
 * a scope or from a caller-given field list, and then receives the handle's matching field values.
 * Five builder methods (attachment, web link, worklog, test step, test parameter) first turn the
 * working copy into a schema scope via getScope, so their schema follows the working copy's
 * current values. The comment and artifact-link builders instead pass the working copy itself to
 * the service.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.ContainerLinkBuilder;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.types.testmanagement.TestParameterBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestParameterBuilder;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestStepBuilder;
import com.selvovo.internal.artifacts.types.DefaultArtifactLinkBuilder;
import com.selvovo.internal.artifacts.types.DefaultAttachmentBuilder;
import com.selvovo.internal.artifacts.types.DefaultCommentBuilder;
import com.selvovo.internal.artifacts.types.DefaultContainerLinkBuilder;
import com.selvovo.internal.artifacts.types.DefaultWebLinkBuilder;
import com.selvovo.internal.artifacts.types.DefaultWorklogBuilder;

import java.util.List;

/**
 * Handle transformation of an Artifact to a working copy of that artifact.
 */
public class EntityBuilderFactory {

	/**
	 * The constructor casts its argument to this type, so passing any other ArtifactService
	 * implementation throws ClassCastException.
	 */
	private final DefaultArtifactService service;

	public EntityBuilderFactory(ArtifactService service) {
		super();
		this.service = (DefaultArtifactService) service;
	}

	/**
	 * Builds the working copy against the artifact schema the service gives for the scope. It then
	 * copies matching fields first from the handle and then from the scope, so the scope's copy is
	 * applied after the handle's.
	 */
	public ArtifactWorkingCopy newArtifactWorkingCopy(ArtifactHandle handle, ArtifactSchemaScope scope) {
		ArtifactWorkingCopy artifactWC = new DefaultArtifact(handle.getRepositoryHandle(), handle.getSchema(),
				service.getArtifactSchema(scope), true).createWorkingCopy();

		EntityAttributeCopier.from(handle).to(artifactWC).equivalentFieldsOnly().copy();
		EntityAttributeCopier.from(scope).to(artifactWC).equivalentFieldsOnly().copy();
		return artifactWC;
	}

	/**
	 * Unlike the scope overload, the schema comes straight from the caller's fields. Both schema
	 * checks run before any artifact is constructed, so if either throws, no working copy is
	 * created. Only the handle's values are copied afterwards, not a scope's.
	 */
	public ArtifactWorkingCopy newArtifactWorkingCopy(final ArtifactHandle handle, final List<Field<?>> fields) {
		Schema schema = new DefaultSchema(fields);
		SchemaValidations.checkArtifactSchema(newArtifactSchemaScope(), schema);
		SchemaValidations.checkArtifactHandleSchemaIncludedInArtifactSchema(handle, schema);

		ArtifactWorkingCopy artifactWC = new DefaultArtifact(handle.getRepositoryHandle(), handle.getSchema(), schema,
				true) //
				.createWorkingCopy();

		EntityAttributeCopier.from(handle).to(artifactWC).equivalentFieldsOnly().copy();

		return artifactWC;
	}

	/**
	 * Defaults to the COMMENTS field of the working copy's own schema and delegates to the
	 * two-argument overload.
	 */
	public CommentBuilder newCommentBuilder(final ArtifactWorkingCopy artifactWorkingCopy) {
		return newCommentBuilder(artifactWorkingCopy,
				artifactWorkingCopy.getSchema().getFieldChecked(ArtifactFields.COMMENTS));

	}

	public CommentBuilder newCommentBuilder(final ArtifactWorkingCopy artifactWorkingCopy,
			final Field<List<Comment>> field) {
		// Passes the working copy itself, not a derived scope, to the service together with the
		// chosen comment-list field.
		return DefaultCommentBuilder.newCreatedCommentBuilder(service.getCommentSchema(artifactWorkingCopy, field));

	}

	public ArtifactSchemaScope newArtifactSchemaScope() {
		return service.getArtifactSchemaScope();
	}

	public ArtifactHandleBuilder newHandleBuilder() {
		// Handles built here are tied to the service's connector and repository.
		return ArtifactHandle.builder(service.getConnector(), service.getRepository());
	}

	public AttachmentBuilder newAttachmentBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		// The schema comes from a scope filled from the working copy's current values, and the
		// builder also receives the working copy's handle.
		return new DefaultAttachmentBuilder(service.getAttachmentSchema(getScope(artifactWorkingCopy)),
				artifactWorkingCopy.toHandle());
	}

	public WebLinkBuilder newWebLinkBuilder(ArtifactWorkingCopy artifactWorkingCopy, Field<List<WebLink>> field) {
		return DefaultWebLinkBuilder.newCreatedWebLinkBuilder(service.getWebLinkSchema(getScope(artifactWorkingCopy),
				field));
	}

	public ArtifactLinkBuilder newArtifactLinkBuilder(ArtifactWorkingCopy artifactWorkingCopy,
			Field<?> fieldToSearchForNewTarget) {
		return DefaultArtifactLinkBuilder.builder(service.getArtifactLinkSchema(artifactWorkingCopy,
				fieldToSearchForNewTarget));
	}

	public ContainerLinkBuilder newContainerLinkBuilder() {
		// Needs no schema or service state, unlike the other builder methods.
		return new DefaultContainerLinkBuilder();
	}

	public WorklogBuilder newWorklogBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		// The schema is looked up once, here, from a scope derived at call time, so later edits to
		// the working copy do not change this builder's schema; the test step and test parameter
		// builders below work the same way.
		final Schema schema = service.getWorklogSchema(getScope(artifactWorkingCopy));
		return new DefaultWorklogBuilder(schema, true);
	}

	public TestStepBuilder newTestStepBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		final Schema schema = service.getTestStepSchema(getScope(artifactWorkingCopy));
		return new DefaultTestStepBuilder(schema, true);
	}

	public TestParameterBuilder newTestParameterBuilder(ArtifactWorkingCopy artifactWorkingCopy) {
		final Schema schema = service.getTestParameterSchema(getScope(artifactWorkingCopy));
		return new DefaultTestParameterBuilder(schema, true);
	}

	public PersonHandleBuilder newPersonHandleBuilder() {
		return service.newPersonHandleBuilder();
	}

	/**
	 * Fills a scope obtained from the service with every target field the working copy can supply.
	 * Each scope-based builder method calls this afresh, so the scope reflects the working copy at
	 * that moment.
	 */
	private ArtifactSchemaScope getScope(ArtifactWorkingCopy workingCopy) {
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		EntityAttributeCopier.from(workingCopy).to(scope).allTargetFields().copy();
		return scope;
	}

}
