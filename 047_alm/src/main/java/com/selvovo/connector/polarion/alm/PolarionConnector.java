/*
 * Connects the connector to the artifact framework. The constructor registers a kind string, and
 * three bind methods map each framework service slot to a concrete schema, operation or
 * capabilities class. A further method names the configurator classes for the SOAP client, the
 * REST client and value conversion. Only classes are bound here, never instances, so no object of
 * those classes is created in this file and the connector keeps no state beyond its kind.
 */
package com.selvovo.connector.polarion.alm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.connector.polarion.alm.crud.PolarionAuthenticationOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionCreateArtifactOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionCreateAttachmentOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionDeleteAttachmentOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionRetrieveArtifactOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionRetrieveAttachmentOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionRetrievePersonOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionUpdateArtifactOperation;
import com.selvovo.connector.polarion.alm.repository.PolarionRepositorySchema;
import com.selvovo.connector.polarion.alm.repository.PolarionValidateRepositoryOperation;
import com.selvovo.connector.polarion.alm.rest.PolarionRestClientConfigurator;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactCreationSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactHandleSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactSchemaScope;
import com.selvovo.connector.polarion.alm.schema.PolarionAttachmentCreationSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionAttachmentSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionCommentCreationSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionCommentSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionListFieldOptionsOperationBinderOperation;
import com.selvovo.connector.polarion.alm.schema.PolarionListPersonsOperation;
import com.selvovo.connector.polarion.alm.schema.PolarionPersonHandleSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionPersonSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionWebLinkCreationSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionWebLinkSchema;
import com.selvovo.connector.polarion.alm.search.PolarionListSearchTypesOperation;
import com.selvovo.connector.polarion.alm.search.PolarionSearchArtifactOperationBinderOperation;
import com.selvovo.connector.polarion.alm.soap.PolarionSoapClientConfigurator;
import com.selvovo.connector.polarion.alm.transition.PolarionListArtifactTransitionsOperation;
import com.selvovo.connector.polarion.alm.transition.PolarionPerformArtifactTransitionOperation;

import java.util.Set;

public class PolarionConnector extends AbstractArtifactConnector {

	/**
	 * Kind identifier handed to the base class; it is the same string as this package's name.
	 */
	private static final String KIND = "com.selvovo.connector.polarion.alm";

	public PolarionConnector() {
		super(KIND);
	}

	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		// Connector-level bindings: the handle schema for artifacts, the schema for repository
		// settings, and the person-search capabilities defined in
		// PolarionArtifactConnectorCapabilities.
		binder.bindArtifactHandleSchemaTo(PolarionArtifactHandleSchema.class);
		binder.bindRepositorySchemaTo(PolarionRepositorySchema.class);
		binder.bindConnectorCapabilitiesTo(PolarionArtifactConnectorCapabilities.class);
	}

	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		// Validation is the only repository-service operation bound in this method.
		binder.bindValidationTo(PolarionValidateRepositoryOperation.class);
	}

	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {

		// Advertises modification-order search results, as answered by
		// PolarionArtifactServiceCapabilities for every scope and search type.
		binder.bindArtifactServiceCapabilitiesTo(PolarionArtifactServiceCapabilities.class);

		binder.bindAuthenticationTo(PolarionAuthenticationOperation.class);

		binder.bindCreationSchemaTo(PolarionArtifactCreationSchema.class);
		binder.bindArtifactSchemaScopeTo(PolarionArtifactSchemaScope.class);

		// Artifacts get create, retrieve and update bindings; no artifact deletion is bound in
		// this method, only attachment deletion further down.
		binder.bindArtifactCreationTo(PolarionCreateArtifactOperation.class);
		binder.bindArtifactRetrievalTo(PolarionRetrieveArtifactOperation.class);
		binder.bindArtifactUpdateTo(PolarionUpdateArtifactOperation.class);

		// PolarionArtifactSchema itself is bound as the schema retrieval target. Search is split
		// into the search operation and a separate listing of the available search types.
		binder.bindListFieldOptionsTo(PolarionListFieldOptionsOperationBinderOperation.class);
		binder.bindArtifactSchemaRetrievalTo(PolarionArtifactSchema.class);
		binder.bindSearchArtifactTo(PolarionSearchArtifactOperationBinderOperation.class);
		binder.bindListSearchTypesTo(PolarionListSearchTypesOperation.class);

		// Web links get two schemas, one for existing links and one for creating links, but no
		// operation is bound for them here.
		binder.bindWebLinkSchemaTo(PolarionWebLinkSchema.class);
		binder.bindWebLinkCreationSchemaTo(PolarionWebLinkCreationSchema.class);

		// Attachments are the only entity with a deletion binding, alongside create and retrieve
		// and a schema for existing and for new attachments.
		binder.bindAttachmentCreationTo(PolarionCreateAttachmentOperation.class);
		binder.bindAttachmentRetrievalTo(PolarionRetrieveAttachmentOperation.class);
		binder.bindAttachmentSchemaTo(PolarionAttachmentSchema.class);
		binder.bindAttachmentCreationSchemaTo(PolarionAttachmentCreationSchema.class);
		binder.bindAttachmentDeletionTo(PolarionDeleteAttachmentOperation.class);

		// Comments receive only schemas, one for existing comments and one for new comments, with
		// no comment operation bound in this method.
		binder.bindCommentCreationSchemaTo(PolarionCommentCreationSchema.class);
		binder.bindCommentSchemaTo(PolarionCommentSchema.class);

		// Person support pairs retrieval and listing with a handle schema and a full person
		// schema.
		binder.bindPersonRetrievalTo(PolarionRetrievePersonOperation.class);
		binder.bindPersonHandleSchemaTo(PolarionPersonHandleSchema.class);
		binder.bindPersonSchemaTo(PolarionPersonSchema.class);
		binder.bindListPersonsTo(PolarionListPersonsOperation.class);

		// Workflow transitions are split into listing the transitions available to an artifact and
		// performing one.
		binder.bindListTransitionsTo(PolarionListArtifactTransitionsOperation.class);
		binder.bindPerformTransitionTo(PolarionPerformArtifactTransitionOperation.class);
	}

	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		// Returns the three configurator classes as an immutable set.
		// PolarionValueConversionConfigurator is in this package, so it needs no import.
		return ImmutableSet.<Class<? extends Configurator<?>>> of(PolarionSoapClientConfigurator.class,
				PolarionRestClientConfigurator.class, PolarionValueConversionConfigurator.class);
	}

	@Override
	public String getLabel() {
		return "Polarion ALM";
	}

}
