/*
 * Entry point of the connector: it fixes the connector's kind and label and tells the framework
 * which class implements each operation and schema. Bindings fall into three groups,
 * connector-level, repository-service and artifact-service, each filled by its own override
 * through the binder passed in. Every binder call receives a class rather than an instance. Setup
 * that spans operations, such as the SOAP and REST clients, value conversion and concurrency
 * guarding, is supplied separately as configurator classes.
 */
package com.selvovo.connector.serena.businessmanager;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.connector.serena.businessmanager.convert.value.SbmValueConversionConfigurator;
import com.selvovo.connector.serena.businessmanager.crud.SbmCreateArtifactOperation;
import com.selvovo.connector.serena.businessmanager.crud.SbmCreateAttachmentOperation;
import com.selvovo.connector.serena.businessmanager.crud.SbmDeleteArtifactOperation;
import com.selvovo.connector.serena.businessmanager.crud.SbmDeleteAttachmentOperation;
import com.selvovo.connector.serena.businessmanager.crud.SbmRetrieveArtifactOperation;
import com.selvovo.connector.serena.businessmanager.crud.SbmRetrieveAttachmentOperation;
import com.selvovo.connector.serena.businessmanager.crud.SbmUpdateArtifactOperation;
import com.selvovo.connector.serena.businessmanager.options.SbmListArtifactTransitionsOperation;
import com.selvovo.connector.serena.businessmanager.options.SbmListFieldOptionsOperationBinderOperation;
import com.selvovo.connector.serena.businessmanager.options.SbmListPersonsOperation;
import com.selvovo.connector.serena.businessmanager.options.SbmPerformArtifactTransitionOperation;
import com.selvovo.connector.serena.businessmanager.repository.SbmRetrieveRepositoryMetadataOperation;
import com.selvovo.connector.serena.businessmanager.repository.SbmRetrieveRepositoryStateOperation;
import com.selvovo.connector.serena.businessmanager.repository.SbmValidateRepositoryOperation;
import com.selvovo.connector.serena.businessmanager.rest.SbmRestClientConfigurator;
import com.selvovo.connector.serena.businessmanager.schema.SbmArtifactCreationSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmArtifactHandleSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmArtifactSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmArtifactSchemaScope;
import com.selvovo.connector.serena.businessmanager.schema.SbmAttachmentCreationSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmAttachmentSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmCommentCreationSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmCommentSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmDefineArtifactLinkSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmPersonHandleSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmPersonSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmWebLinkCreationSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmWebLinkSchema;
import com.selvovo.connector.serena.businessmanager.search.SbmListSearchTypesOperation;
import com.selvovo.connector.serena.businessmanager.search.SbmSearchArtifactOperationBinderOperation;
import com.selvovo.connector.serena.businessmanager.soap.SbmSoapClientConfigurator;

import java.util.Set;

/**
 * Extends the framework's abstract connector, which receives the kind through its constructor and
 * the bindings and configurators through the overrides below.
 */
public class SbmConnector extends AbstractArtifactConnector {
	/**
	 * Kind identifier handed to the base constructor; it equals the connector's package name.
	 */
	private static final String KIND = "com.selvovo.connector.serena.businessmanager";

	/**
	 * No-argument constructor that passes the fixed kind to the base connector.
	 */
	public SbmConnector() {
		super(KIND);
	}

	/**
	 * Connector-level bindings: the capabilities that declare the searchable person fields, the
	 * repository schema, and the schema for artifact handles.
	 */
	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindConnectorCapabilitiesTo(SbmArtifactConnectorCapabilities.class);
		binder.bindRepositorySchemaTo(SbmRepositorySchema.class);
		binder.bindArtifactHandleSchemaTo(SbmArtifactHandleSchema.class);
	}

	/**
	 * Repository-service bindings cover only validation and metadata retrieval; repository state
	 * retrieval is bound on the artifact-service binder instead.
	 */
	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		binder.bindValidationTo(SbmValidateRepositoryOperation.class);
		binder.bindMetadataRetrievalTo(SbmRetrieveRepositoryMetadataOperation.class);
	}

	/**
	 * Artifact-service bindings run from capabilities and schemas to CRUD, search, transitions,
	 * comments, attachments, web links and persons. Each call binds one framework slot to one
	 * implementing class, so replacing an implementation means changing the class passed on the
	 * matching line.
	 */
	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactServiceCapabilitiesTo(SbmArtifactServiceCapabilities.class);
		binder.bindRepositoryStateRetrievalTo(SbmRetrieveRepositoryStateOperation.class);
		binder.bindArtifactSchemaScopeTo(SbmArtifactSchemaScope.class);
		binder.bindCreationSchemaTo(SbmArtifactCreationSchema.class);
		binder.bindArtifactSchemaRetrievalTo(SbmArtifactSchema.class);
		binder.bindArtifactLinkSchemaTo(SbmDefineArtifactLinkSchema.class);
		binder.bindListFieldOptionsTo(SbmListFieldOptionsOperationBinderOperation.class);
		binder.bindArtifactCreationTo(SbmCreateArtifactOperation.class);
		binder.bindArtifactRetrievalTo(SbmRetrieveArtifactOperation.class);
		binder.bindArtifactUpdateTo(SbmUpdateArtifactOperation.class);
		binder.bindArtifactDeletionTo(SbmDeleteArtifactOperation.class);
		binder.bindSearchArtifactTo(SbmSearchArtifactOperationBinderOperation.class);
		binder.bindListSearchTypesTo(SbmListSearchTypesOperation.class);
		binder.bindListTransitionsTo(SbmListArtifactTransitionsOperation.class);
		binder.bindPerformTransitionTo(SbmPerformArtifactTransitionOperation.class);
		// In this method comments and web links get only schema bindings, while attachments also
		// get creation, retrieval and deletion operations.
		binder.bindCommentCreationSchemaTo(SbmCommentCreationSchema.class);
		binder.bindCommentSchemaTo(SbmCommentSchema.class);
		binder.bindAttachmentCreationTo(SbmCreateAttachmentOperation.class);
		binder.bindAttachmentRetrievalTo(SbmRetrieveAttachmentOperation.class);
		binder.bindAttachmentSchemaTo(SbmAttachmentSchema.class);
		binder.bindAttachmentCreationSchemaTo(SbmAttachmentCreationSchema.class);
		binder.bindAttachmentDeletionTo(SbmDeleteAttachmentOperation.class);
		binder.bindWebLinkCreationSchemaTo(SbmWebLinkCreationSchema.class);
		binder.bindWebLinkSchemaTo(SbmWebLinkSchema.class);
		binder.bindPersonHandleSchemaTo(SbmPersonHandleSchema.class);
		binder.bindPersonSchemaTo(SbmPersonSchema.class);
		// Person listing is the only person operation bound; the fields a person search accepts
		// come from the connector capabilities bound above.
		binder.bindListPersonsTo(SbmListPersonsOperation.class);
	}

	/**
	 * Returns the four configurator classes as an immutable set, which keeps insertion order when
	 * iterated: SOAP client, REST client, value conversion, then concurrency guarding by
	 * repository location.
	 */
	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		return ImmutableSet.of(SbmSoapClientConfigurator.class, SbmRestClientConfigurator.class,
				SbmValueConversionConfigurator.class, SbmConcurrencyConfigurator.class);
	}

	/**
	 * Fixed human-readable name of the connector, the same for every repository.
	 */
	@Override
	public String getLabel() {
		return "Micro Focus Solutions Business Manager";
	}

}
