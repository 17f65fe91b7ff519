/*
 * Declares the RTC connector to the artifact framework by binding, class by class, the schemas and
 * operations it uses. Bindings fall into three groups: connector-wide ones (capabilities,
 * repository schema, artifact handle schema, brandings), repository-service ones (validation and
 * metadata) and artifact-service ones (authentication, repository state, schemas, person lookup,
 * CRUD, search, comments, attachments, web links, worklogs and transitions). Only class literals
 * are passed here; nothing is instantiated in this class. A REST client configurator and a
 * Kerberos SPNEGO authenticator are contributed alongside the bindings.
 */
package com.selvovo.connector.ibm.rtc;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.connector.ibm.jazz.jts.JazzAuthenticationOperation;
import com.selvovo.connector.ibm.jazz.jts.JazzValidateOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcCreateArtifactOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcCreateAttachmentOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcDeleteArtifactOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcDeleteAttachmentOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcPerformArtifactTransitionOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrieveArtifactOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrieveAttachmentOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrievePersonOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrieveRepositoryMetadataOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rtc.crud.RtcUpdateArtifactOperation;
import com.selvovo.connector.ibm.rtc.options.RtcListArtifactTransitionsOperation;
import com.selvovo.connector.ibm.rtc.options.RtcListFieldOptionsOperationBinderOperation;
import com.selvovo.connector.ibm.rtc.repository.RtcListConnectorBrandings;
import com.selvovo.connector.ibm.rtc.repository.RtcRepositorySchema;
import com.selvovo.connector.ibm.rtc.repository.authentication.RtcKerberosSpnegoAuthenticator;
import com.selvovo.connector.ibm.rtc.rest.RtcRestClientConfigurator;
import com.selvovo.connector.ibm.rtc.schema.RtcArtifactCreationSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcArtifactHandleSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcArtifactSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcArtifactSchemaScope;
import com.selvovo.connector.ibm.rtc.schema.RtcAttachmentCreationSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcAttachmentSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcCommentCreationSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcCommentSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonHandleSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcWebLinkCreationSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcWebLinkSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcWorklogCreationSchema;
import com.selvovo.connector.ibm.rtc.schema.RtcWorklogSchema;
import com.selvovo.connector.ibm.rtc.search.RtcListSearchTypesOperation;
import com.selvovo.connector.ibm.rtc.search.RtcSearchArtifactOperationBinderOperation;
import com.selvovo.connector.ibm.rtc.search.RtcSearchPersonOperation;

import java.util.Collections;
import java.util.Set;

public class RtcConnector extends AbstractArtifactConnector {

	/**
	 * Kind string handed to the base constructor; it equals this package's name.
	 */
	private static final String KIND = "com.selvovo.connector.ibm.rtc";

	public RtcConnector() {
		super(KIND);
	}

	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		// The capabilities class declares RtcPersonSchema fields as searchable, so it must stay in
		// step with the person schema and person search bound for artifact services.
		binder.bindConnectorCapabilitiesTo(RtcArtifactConnectorCapabilities.class);
		binder.bindRepositorySchemaTo(RtcRepositorySchema.class);
		binder.bindArtifactHandleSchemaTo(RtcArtifactHandleSchema.class);
		binder.bindListConnectorBrandingsTo(RtcListConnectorBrandings.class);
	}

	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		// Validation and authentication use the shared Jazz operations, and the connector
		// capabilities report them as distinct steps.
		binder.bindValidationTo(JazzValidateOperation.class);
		binder.bindMetadataRetrievalTo(RtcRetrieveRepositoryMetadataOperation.class);
	}

	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
		// These service capabilities read the server version from repository state, whose
		// retrieval is bound just below.
		binder.bindArtifactServiceCapabilitiesTo(RtcArtifactServiceCapabilities.class);
		binder.bindAuthenticationTo(JazzAuthenticationOperation.class);
		// Repository state retrieval defines the SERVER_VERSION key that
		// RtcArtifactServiceCapabilities reads to decide sub-second revision support.
		binder.bindRepositoryStateRetrievalTo(RtcRetrieveRepositoryStateOperation.class);

		binder.bindArtifactSchemaScopeTo(RtcArtifactSchemaScope.class);
		binder.bindCreationSchemaTo(RtcArtifactCreationSchema.class);
		binder.bindArtifactSchemaRetrievalTo(RtcArtifactSchema.class);
		binder.bindPersonHandleSchemaTo(RtcPersonHandleSchema.class);
		binder.bindPersonSchemaTo(RtcPersonSchema.class);
		// The fields person search supports are the five listed in
		// RtcArtifactConnectorCapabilities.
		binder.bindPersonRetrievalTo(RtcRetrievePersonOperation.class);
		binder.bindPersonSearchTo(RtcSearchPersonOperation.class);

		// Field options and artifact search are bound to binder-operation classes, unlike the
		// plain operation classes used for CRUD.
		binder.bindListFieldOptionsTo(RtcListFieldOptionsOperationBinderOperation.class);

		// Create, retrieve, delete and update each have their own operation class.
		binder.bindArtifactCreationTo(RtcCreateArtifactOperation.class);
		binder.bindArtifactRetrievalTo(RtcRetrieveArtifactOperation.class);
		binder.bindArtifactDeletionTo(RtcDeleteArtifactOperation.class);
		binder.bindArtifactUpdateTo(RtcUpdateArtifactOperation.class);
		binder.bindSearchArtifactTo(RtcSearchArtifactOperationBinderOperation.class);
		binder.bindListSearchTypesTo(RtcListSearchTypesOperation.class);

		// Comments, web links and worklogs get only schema bindings, while attachments also get
		// creation, retrieval and deletion operations.
		binder.bindCommentCreationSchemaTo(RtcCommentCreationSchema.class);
		binder.bindCommentSchemaTo(RtcCommentSchema.class);

		binder.bindAttachmentSchemaTo(RtcAttachmentSchema.class);
		binder.bindAttachmentCreationSchemaTo(RtcAttachmentCreationSchema.class);
		binder.bindAttachmentCreationTo(RtcCreateAttachmentOperation.class);
		binder.bindAttachmentRetrievalTo(RtcRetrieveAttachmentOperation.class);
		binder.bindAttachmentDeletionTo(RtcDeleteAttachmentOperation.class);

		binder.bindWebLinkSchemaTo(RtcWebLinkSchema.class);
		binder.bindWebLinkCreationSchemaTo(RtcWebLinkCreationSchema.class);

		binder.bindWorklogCreationSchemaTo(RtcWorklogCreationSchema.class);
		binder.bindWorklogSchemaTo(RtcWorklogSchema.class);

		// Workflow transitions are split into listing the available ones and performing one.
		binder.bindListTransitionsTo(RtcListArtifactTransitionsOperation.class);
		binder.bindPerformTransitionTo(RtcPerformArtifactTransitionOperation.class);
	}

	@Override
	public String getLabel() {
		// Display label; the current HTML language names in RtcConstants begin with the same text.
		return "IBM Engineering Workflow Management";
	}

	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		// Only the REST client configurator is contributed, in an immutable set.
		return ImmutableSet.<Class<? extends Configurator<?>>> of(RtcRestClientConfigurator.class);
	}

	@Override
	public Set<Class<? extends Authenticator>> getAuthenticatorClasses() {
		// Kerberos SPNEGO is the single authenticator class offered, in an unmodifiable singleton
		// set.
		return Collections.<Class<? extends Authenticator>> singleton(RtcKerberosSpnegoAuthenticator.class);
	}

}
