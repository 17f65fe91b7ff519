/*
 * Wires the Mingle connector into the artifact framework. The constructor hands a fixed kind
 * string to AbstractArtifactConnector. Three binder callbacks then link connector-level schemas,
 * repository validation and all the artifact-service operations and schemas to classes in this
 * module. They pass Class objects rather than instances. getConfiguratorClasses adds the REST
 * client configurator and MingleValueConversionConfigurator, which registers the comment, person
 * and attachment value converters.
 */
package com.selvovo.connector.thoughtworks.mingle;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.connector.thoughtworks.mingle.convert.MingleValueConversionConfigurator;
import com.selvovo.connector.thoughtworks.mingle.crud.MingleCreateArtifactOperation;
import com.selvovo.connector.thoughtworks.mingle.crud.MingleCreateAttachmentOperation;
import com.selvovo.connector.thoughtworks.mingle.crud.MingleDeleteAttachmentOperation;
import com.selvovo.connector.thoughtworks.mingle.crud.MinglePerformArtifactTransitionOperation;
import com.selvovo.connector.thoughtworks.mingle.crud.MingleRetrieveArtifactOperation;
import com.selvovo.connector.thoughtworks.mingle.crud.MingleRetrieveAttachmentOperation;
import com.selvovo.connector.thoughtworks.mingle.crud.MingleUpdateArtifactOperation;
import com.selvovo.connector.thoughtworks.mingle.options.MingleListArtifactTransitionsOperation;
import com.selvovo.connector.thoughtworks.mingle.options.MingleListFieldOptionsOperationBinderOperation;
import com.selvovo.connector.thoughtworks.mingle.repository.MingleRetrieveRepositoryStateOperation;
import com.selvovo.connector.thoughtworks.mingle.repository.MingleValidateRepositoryOperation;
import com.selvovo.connector.thoughtworks.mingle.rest.MingleRestClientConfigurator;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleArtifactCreationSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleArtifactHandleSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleArtifactSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleArtifactSchemaScope;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleAttachmentCreationSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleAttachmentSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleCommentCreationSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleCommentSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleRepositorySchema;
import com.selvovo.connector.thoughtworks.mingle.search.MingleListSearchTypesOperation;
import com.selvovo.connector.thoughtworks.mingle.search.MingleSearchArtifactOperationBinderOperation;

import java.util.Set;

public class MingleConnector extends AbstractArtifactConnector {

	/**
	 * Kind identifier given to the base class constructor; its value is this connector's package
	 * name.
	 */
	private static final String KIND = "com.selvovo.connector.thoughtworks.mingle";

	public MingleConnector() {
		super(KIND);
	}

	/**
	 * Only two schemas are bound at connector level; every operation is bound in the two service
	 * methods below.
	 */
	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindRepositorySchemaTo(MingleRepositorySchema.class);
		binder.bindArtifactHandleSchemaTo(MingleArtifactHandleSchema.class);
	}

	/**
	 * The repository service offers only validation; retrieving repository state is bound on the
	 * artifact service instead.
	 */
	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		binder.bindValidationTo(MingleValidateRepositoryOperation.class);
	}

	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
		// Both capability checks in this class return false, so callers cannot rely on
		// stale-artifact detection or on modification-ordered search results.
		binder.bindArtifactServiceCapabilitiesTo(MingleArtifactServiceCapabilities.class);
		binder.bindRepositoryStateRetrievalTo(MingleRetrieveRepositoryStateOperation.class);
		binder.bindArtifactSchemaScopeTo(MingleArtifactSchemaScope.class);
		binder.bindListFieldOptionsTo(MingleListFieldOptionsOperationBinderOperation.class);
		binder.bindArtifactCreationTo(MingleCreateArtifactOperation.class);
		binder.bindArtifactRetrievalTo(MingleRetrieveArtifactOperation.class);
		binder.bindCreationSchemaTo(MingleArtifactCreationSchema.class);
		binder.bindArtifactSchemaRetrievalTo(MingleArtifactSchema.class);
		binder.bindArtifactUpdateTo(MingleUpdateArtifactOperation.class);
		binder.bindSearchArtifactTo(MingleSearchArtifactOperationBinderOperation.class);

		// Listing the available search types is bound separately from running a search.
		binder.bindListSearchTypesTo(MingleListSearchTypesOperation.class);

		// Only comment schemas are bound here; comment values are converted by
		// MingleCommentConverter, which is registered through MingleValueConversionConfigurator.
		binder.bindCommentCreationSchemaTo(MingleCommentCreationSchema.class);
		binder.bindCommentSchemaTo(MingleCommentSchema.class);

		// Attachments can be created, retrieved and deleted, with one schema for reading and one
		// for creating.
		binder.bindAttachmentCreationTo(MingleCreateAttachmentOperation.class);
		binder.bindAttachmentRetrievalTo(MingleRetrieveAttachmentOperation.class);
		binder.bindAttachmentSchemaTo(MingleAttachmentSchema.class);
		binder.bindAttachmentCreationSchemaTo(MingleAttachmentCreationSchema.class);
		binder.bindAttachmentDeletionTo(MingleDeleteAttachmentOperation.class);

		// Listing transitions and performing one are separate operations.
		binder.bindListTransitionsTo(MingleListArtifactTransitionsOperation.class);
		binder.bindPerformTransitionTo(MinglePerformArtifactTransitionOperation.class);
	}

	/**
	 * Fixed display text, the same for every repository.
	 */
	@Override
	public String getLabel() {
		return "ThoughtWorks Mingle";
	}

	/**
	 * An immutable set of the two configurators, one for REST client setup and one for value
	 * conversion.
	 */
	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		return ImmutableSet.of(MingleRestClientConfigurator.class, MingleValueConversionConfigurator.class);
	}

}
