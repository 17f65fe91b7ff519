/*
 * Registers the Jira connector with a host artifact framework. It does this by handing classes
 * (never instances) to binder objects that the framework passes into the overridden bind methods.
 * The constructor fixes the connector's kind string. bindArtifactServiceOperations makes a few
 * direct bindings and then delegates to private helpers grouped by feature. The helpers share no
 * fields and touch only the binder argument, so they can be reordered or split without hidden
 * coupling. Two getters report the authenticator and configurator classes; the authenticator set
 * depends on a static OpenID switch read on every call.
 */
package com.selvovo.connector.atlassian.jira;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.connector.atlassian.jira.authentication.apitoken.JiraEmailAddressApiTokenAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.chain.ssl.JiraAuthenticationChainSslAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.legacy.basic.JiraLegacyBasicAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.oauth1a.JiraOAuth1aAuthenticator;
import com.selvovo.connector.atlassian.jira.authentication.personal.access.token.JiraPersonalAccessTokenAuthenticator;
import com.selvovo.connector.atlassian.jira.convert.JiraValueConversionConfigurator;
import com.selvovo.connector.atlassian.jira.crud.JiraListArtifactTransitionsOperation;
import com.selvovo.connector.atlassian.jira.crud.JiraPerformArtifactTransitionOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraCloudTestCycleCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraCloudTestExecutionCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraCloudTestExecutionCreateAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraOnPremiseTestCycleCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraOnPremiseTestExecutionCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraOnPremiseTestExecutionCreateAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraR4JFolderCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraServiceDeskCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraSprintCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraStandardArtifactCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraStandardArtifactCreateAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraVersionCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraXRayFolderCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.create.JiraXRayTestRunCreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraCloudTestCycleDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraCloudTestExecutionDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraCloudTestExecutionDeleteAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraOnPremiseTestCycleDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraOnPremiseTestExecutionDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraOnPremiseTestExecutionDeleteAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraR4JFolderDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraSprintDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraStandardArtifactDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraStandardArtifactDeleteAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraVersionDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraXRayFolderDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.delete.JiraXRayTestRunDeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraCloudTestExecutionRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraCloudTestExecutionRetrieveAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraOnPremiseTestExecutionRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraOnPremiseTestExecutionRetrieveAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraR4JFolderRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraSprintRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraStandardArtifactRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraStandardArtifactRetrieveAttachmentOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraTestCycleRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraVersionRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraXRayFolderRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraXRayTestRunRetrieveArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraCloudTestCycleUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraCloudTestExecutionUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraOnPremiseTestCycleUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraOnPremiseTestExecutionUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraR4JFolderUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraServiceDeskArtifactUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraSprintUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraStandardArtifactUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraVersionUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraXRayFolderUpdateArtifactOperation;
import com.selvovo.connector.atlassian.jira.crud.update.JiraXRayTestRunUpdateOperation;
import com.selvovo.connector.atlassian.jira.options.JiraListFieldOptionsOperationBinder;
import com.selvovo.connector.atlassian.jira.person.JiraCloudSearchPersonOperation;
import com.selvovo.connector.atlassian.jira.person.JiraOnPremiseSearchPersonOperation;
import com.selvovo.connector.atlassian.jira.person.JiraRetrievePersonOperation;
import com.selvovo.connector.atlassian.jira.repository.JiraAuthenticationOperation;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryMetadataOperation;
import com.selvovo.connector.atlassian.jira.repository.JiraRetrieveRepositoryStateOperation;
import com.selvovo.connector.atlassian.jira.repository.JiraValidateRepositoryOperation;
import com.selvovo.connector.atlassian.jira.repository.migration.JiraMigrateArtifactRepositoryOperation;
import com.selvovo.connector.atlassian.jira.rest.JiraRestClientConfigurator;
import com.selvovo.connector.atlassian.jira.rest.JiraUrlVariableConfigurator;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactLinkSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactSchemaScope;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraCommentCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraCommentSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraLegacyArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraNoOpContainmentSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraPersonSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderContainmentSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JStandardIssueTypeContainmentSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.schema.JiraServiceDeskArtifactCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraServiceDeskCommentCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraServiceDeskCommentSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraSprintArtifactSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraSprintCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraWorklogCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraWorklogSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderContainmentSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayOnPremTestStepCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayOnPremTestStepSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayStandardIssueTypeContainmentSchema;
import com.selvovo.connector.atlassian.jira.schema.XRayCloudTestStepCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.XRayCloudTestStepSchema;
import com.selvovo.connector.atlassian.jira.schema.migration.JiraMigrateArtifactHandleOperation;
import com.selvovo.connector.atlassian.jira.search.JiraListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.JiraSearchArtifactOperationBinder;
import com.selvovo.connector.atlassian.jira.search.JiraZephyrListSearchTypesOperation;
import com.selvovo.connector.openid.authentication.OpenIdCustomAuthenticator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Connector for Jira. It is stateless: apart from the kind passed to the base class, it holds no
 * fields, and every method works only on its arguments or on class literals.
 */
public class JiraConnector extends AbstractArtifactConnector {

	/**
	 * Identifier handed to the base class. It is public so other code can refer to the same kind
	 * without repeating the string literal.
	 */
	public static final String KIND = "com.selvovo.connector.atlassian.jira";

	/**
	 * No-argument constructor, so the connector can be created without any setup. Its only job is
	 * passing KIND to AbstractArtifactConnector.
	 */
	public JiraConnector() {
		super(KIND);
	}

	/**
	 * Connector-level bindings: the repository schema, the artifact handle schema, the
	 * capabilities class and the brandings listing. Each is a single class, and each binder method
	 * is called once here.
	 */
	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindRepositorySchemaTo(JiraRepositorySchema.class);
		binder.bindArtifactHandleSchemaTo(JiraArtifactHandleSchema.class);
		binder.bindConnectorCapabilitiesTo(JiraArtifactConnectorCapabilities.class);
		binder.bindListConnectorBrandingsTo(JiraListBrandings.class);
	}

	/**
	 * Repository-level service bindings: validation and metadata retrieval, one class each.
	 * Authentication and repository state retrieval are bound on the artifact service binder
	 * further down, not here.
	 */
	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		binder.bindValidationTo(JiraValidateRepositoryOperation.class);
		binder.bindMetadataRetrievalTo(JiraRepositoryMetadataOperation.class);
	}

	/**
	 * Main registration entry. Schema scope, field options, creation schemas, authentication,
	 * repository state and container listing are bound inline. The feature groups are then passed
	 * to the private helpers below, each with the same binder. bindCreationSchemaTo is called
	 * three times (standard, sprint, service desk), so that binder method must accept more than
	 * one class.
	 */
	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactServiceCapabilitiesTo(JiraArtifactServiceCapabilities.class);
		binder.bindArtifactSchemaScopeTo(JiraArtifactSchemaScope.class);
		binder.bindListFieldOptionsTo(JiraListFieldOptionsOperationBinder.class);
		binder.bindCreationSchemaTo(JiraArtifactCreationSchema.class);
		binder.bindCreationSchemaTo(JiraSprintCreationSchema.class);
		// Sprints are the only artifact type here whose artifact schema retrieval is bound
		// directly in this method.
		binder.bindArtifactSchemaRetrievalTo(JiraSprintArtifactSchema.class);
		binder.bindCreationSchemaTo(JiraServiceDeskArtifactCreationSchema.class);
		binder.bindAuthenticationTo(JiraAuthenticationOperation.class);
		binder.bindRepositoryStateRetrievalTo(JiraRetrieveRepositoryStateOperation.class);
		binder.bindListContainersTo(JiraListContainerOperationBinderOperation.class);

		// Five containment schemas are bound: folder and standard issue type variants for R4J and
		// for XRay, plus a no-op variant. All go through the same bindContainmentSchemaTo method.
		binder.bindContainmentSchemaTo(JiraR4JFolderContainmentSchema.class);
		binder.bindContainmentSchemaTo(JiraR4JStandardIssueTypeContainmentSchema.class);
		binder.bindContainmentSchemaTo(JiraXRayFolderContainmentSchema.class);
		binder.bindContainmentSchemaTo(JiraXRayStandardIssueTypeContainmentSchema.class);
		binder.bindContainmentSchemaTo(JiraNoOpContainmentSchema.class);

		// Test step schemas come in two pairs, each with a creation schema and a read schema: one
		// pair for on-premise XRay and one for XRay Cloud.
		binder.bindTestStepCreationSchemaTo(JiraXRayOnPremTestStepCreationSchema.class);
		binder.bindTestStepSchemaTo(JiraXRayOnPremTestStepSchema.class);
		binder.bindTestStepCreationSchemaTo(XRayCloudTestStepCreationSchema.class);
		binder.bindTestStepSchemaTo(XRayCloudTestStepSchema.class);

		// CRUD and search bindings come before comments, attachments, web links, worklogs,
		// transitions and persons. Each helper touches only the binder, so this sequence sets the
		// order in which classes reach the binder.
		bindCrudOperations(binder);
		bindSearchOperations(binder);

		bindCommentOperations(binder);

		bindAttachmentOperations(binder);

		bindWebLinkOperations(binder);

		bindWorklogOperations(binder);
		// The artifact link schema is bound inline between the worklog and transition helpers
		// rather than inside a helper of its own.
		binder.bindArtifactLinkSchemaTo(JiraArtifactLinkSchema.class);

		bindTransitionOperations(binder);

		bindPersonOperations(binder);
	}

	/**
	 * Groups the four CRUD helpers in the order create, retrieve, delete, update. This differs
	 * from the order the helpers are declared in below.
	 */
	private void bindCrudOperations(ArtifactServiceOperationBinder binder) {

		// Create
		bindCreateArtifactOperations(binder);

		// Retrieve
		bindRetrieveArtifactOperations(binder);

		// Delete
		bindDeleteArtifactOperations(binder);

		// Update
		bindUpdateArtifactOperations(binder);

	}

	/**
	 * Two search type listings are bound through the same method, a general one and a Zephyr one.
	 * Artifact search itself gets a single binder-style class.
	 */
	private void bindSearchOperations(ArtifactServiceOperationBinder binder) {
		binder.bindListSearchTypesTo(JiraListSearchTypesOperation.class);
		binder.bindListSearchTypesTo(JiraZephyrListSearchTypesOperation.class);
		binder.bindSearchArtifactTo(JiraSearchArtifactOperationBinder.class);
	}

	/**
	 * Standard and service desk variants each supply both a comment schema and a comment creation
	 * schema, giving two calls to each binder method.
	 */
	private void bindCommentOperations(ArtifactServiceOperationBinder binder) {
		binder.bindCommentSchemaTo(JiraCommentSchema.class);
		binder.bindCommentSchemaTo(JiraServiceDeskCommentSchema.class);
		binder.bindCommentCreationSchemaTo(JiraCommentCreationSchema.class);
		binder.bindCommentCreationSchemaTo(JiraServiceDeskCommentCreationSchema.class);
	}

	/**
	 * Binds eleven creation operations. Test executions and test cycles each have separate
	 * on-premise and cloud classes, and there are also standard, version, service desk, R4J
	 * folder, XRay folder, XRay test run and sprint operations.
	 */
	private void bindCreateArtifactOperations(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactCreationTo(JiraStandardArtifactCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraVersionCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraOnPremiseTestExecutionCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraOnPremiseTestCycleCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraCloudTestExecutionCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraCloudTestCycleCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraServiceDeskCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraR4JFolderCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraXRayFolderCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraXRayTestRunCreateArtifactOperation.class);
		binder.bindArtifactCreationTo(JiraSprintCreateArtifactOperation.class);
	}

	/**
	 * Binds nine retrieval operations. A single test cycle class covers retrieval, while the
	 * create, update and delete groups each bind a separate on-premise and cloud test cycle class.
	 * No service desk retrieval class is bound here.
	 */
	private void bindRetrieveArtifactOperations(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactRetrievalTo(JiraStandardArtifactRetrieveArtifactOperation.class);
		binder.bindArtifactRetrievalTo(JiraVersionRetrieveArtifactOperation.class);
		binder.bindArtifactRetrievalTo(JiraOnPremiseTestExecutionRetrieveArtifactOperation.class);
		binder.bindArtifactRetrievalTo(JiraCloudTestExecutionRetrieveArtifactOperation.class);
		binder.bindArtifactRetrievalTo(JiraTestCycleRetrieveArtifactOperation.class);
		binder.bindArtifactRetrievalTo(JiraR4JFolderRetrieveArtifactOperation.class);
		binder.bindArtifactRetrievalTo(JiraXRayFolderRetrieveArtifactOperation.class);
		binder.bindArtifactRetrievalTo(JiraXRayTestRunRetrieveArtifactOperation.class);
		binder.bindArtifactRetrievalTo(JiraSprintRetrieveArtifactOperation.class);
	}

	/**
	 * Binds eleven update operations, matching the create group one for one by artifact kind. The
	 * XRay test run class is the one named without the "Artifact" infix.
	 */
	private void bindUpdateArtifactOperations(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactUpdateTo(JiraStandardArtifactUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraVersionUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraOnPremiseTestExecutionUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraOnPremiseTestCycleUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraCloudTestExecutionUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraCloudTestCycleUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraServiceDeskArtifactUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraR4JFolderUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraXRayFolderUpdateArtifactOperation.class);
		binder.bindArtifactUpdateTo(JiraXRayTestRunUpdateOperation.class);
		binder.bindArtifactUpdateTo(JiraSprintUpdateArtifactOperation.class);
	}

	/**
	 * Binds ten deletion operations: the create group's kinds minus service desk. The XRay test
	 * run and XRay folder lines appear in the reverse of their order in the create and update
	 * groups.
	 */
	private void bindDeleteArtifactOperations(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactDeletionTo(JiraStandardArtifactDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraVersionDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraOnPremiseTestExecutionDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraOnPremiseTestCycleDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraCloudTestExecutionDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraCloudTestCycleDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraR4JFolderDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraXRayTestRunDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraXRayFolderDeleteArtifactOperation.class);
		binder.bindArtifactDeletionTo(JiraSprintDeleteArtifactOperation.class);
	}

	/**
	 * Binds the attachment read schema first, then creation, deletion and retrieval through three
	 * helpers. Only the creation helper binds a further schema (the creation schema).
	 */
	private void bindAttachmentOperations(ArtifactServiceOperationBinder binder) {
		binder.bindAttachmentSchemaTo(JiraAttachmentSchema.class);
		bindAttachmentCreation(binder);
		bindAttachmentDeletion(binder);
		bindAttachmentRetrieval(binder);
	}

	/**
	 * Binds the attachment creation schema and then the standard, on-premise test execution and
	 * cloud test execution creation operations. The deletion and retrieval helpers bind the same
	 * three variants.
	 */
	private void bindAttachmentCreation(ArtifactServiceOperationBinder binder) {
		binder.bindAttachmentCreationSchemaTo(JiraAttachmentCreationSchema.class);
		binder.bindAttachmentCreationTo(JiraStandardArtifactCreateAttachmentOperation.class);
		binder.bindAttachmentCreationTo(JiraOnPremiseTestExecutionCreateAttachmentOperation.class);
		binder.bindAttachmentCreationTo(JiraCloudTestExecutionCreateAttachmentOperation.class);
	}

	/**
	 * Binds deletion for the same three attachment variants as creation: standard artifacts,
	 * on-premise test executions and cloud test executions.
	 */
	private void bindAttachmentDeletion(ArtifactServiceOperationBinder binder) {
		binder.bindAttachmentDeletionTo(JiraStandardArtifactDeleteAttachmentOperation.class);
		binder.bindAttachmentDeletionTo(JiraOnPremiseTestExecutionDeleteAttachmentOperation.class);
		binder.bindAttachmentDeletionTo(JiraCloudTestExecutionDeleteAttachmentOperation.class);
	}

	/**
	 * Binds retrieval for the same three attachment variants as creation and deletion.
	 */
	private void bindAttachmentRetrieval(ArtifactServiceOperationBinder binder) {
		binder.bindAttachmentRetrievalTo(JiraStandardArtifactRetrieveAttachmentOperation.class);
		binder.bindAttachmentRetrievalTo(JiraOnPremiseTestExecutionRetrieveAttachmentOperation.class);
		binder.bindAttachmentRetrievalTo(JiraCloudTestExecutionRetrieveAttachmentOperation.class);
	}

	/**
	 * Web links bind only schemas here, one for creation and one for reading, and no operation
	 * classes.
	 */
	private void bindWebLinkOperations(ArtifactServiceOperationBinder binder) {
		binder.bindWebLinkCreationSchemaTo(JiraWebLinkCreationSchema.class);
		binder.bindWebLinkSchemaTo(JiraWebLinkSchema.class);
	}

	/**
	 * Worklogs, like web links, bind only a read schema and a creation schema.
	 */
	private void bindWorklogOperations(ArtifactServiceOperationBinder binder) {
		binder.bindWorklogSchemaTo(JiraWorklogSchema.class);
		binder.bindWorklogCreationSchemaTo(JiraWorklogCreationSchema.class);
	}

	/**
	 * Transitions get one listing operation and one operation that performs a chosen transition.
	 */
	private void bindTransitionOperations(ArtifactServiceOperationBinder binder) {
		binder.bindListTransitionsTo(JiraListArtifactTransitionsOperation.class);
		binder.bindPerformTransitionTo(JiraPerformArtifactTransitionOperation.class);
	}

	/**
	 * Binds one person schema and one retrieval operation. Person search has two classes,
	 * on-premise and cloud, both passed to bindPersonSearchTo.
	 */
	private void bindPersonOperations(ArtifactServiceOperationBinder binder) {
		binder.bindPersonSchemaTo(JiraPersonSchema.class);
		binder.bindPersonRetrievalTo(JiraRetrievePersonOperation.class);
		binder.bindPersonSearchTo(JiraOnPremiseSearchPersonOperation.class);
		binder.bindPersonSearchTo(JiraCloudSearchPersonOperation.class);
	}

	/**
	 * Migration bindings. Artifact handle migration is bound together with the legacy handle
	 * schema it migrates from, in one call. Repository migration is bound alone.
	 */
	@Override
	public void bindMigrationServiceOperations(MigrationServiceOperationBinder binder) {
		binder.bindMigrateArtifactHandleTo(JiraMigrateArtifactHandleOperation.class,
				JiraLegacyArtifactHandleSchema.class);
		binder.bindMigrateArtifactRepositoryTo(JiraMigrateArtifactRepositoryOperation.class);
	}

	@Override
	public String getLabel() {
		// Fixed display label for the connector, independent of KIND.
		return "Atlassian Jira";
	}

	/**
	 * The suppression covers the generic array that Sets.newHashSet creates for its varargs of
	 * Class<? extends Authenticator>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Class<? extends Authenticator>> getAuthenticatorClasses() {
		// Builds a fresh mutable HashSet on each call with the five Jira authenticators. Because
		// the set is local, no other code holds a reference to it. HashSet gives no iteration
		// order, so callers must not rely on one.
		HashSet<Class<? extends Authenticator>> authenticators = Sets
				.newHashSet(JiraOAuth1aAuthenticator.class, JiraAuthenticationChainSslAuthenticator.class,
						JiraEmailAddressApiTokenAuthenticator.class, JiraLegacyBasicAuthenticator.class,
						JiraPersonalAccessTokenAuthenticator.class);
		// The OpenID switch is read on every call, not cached. The returned set therefore has five
		// or six entries depending on that switch at call time, and two calls can differ if it
		// changes in between.
		if (OpenIdCustomAuthenticator.isEnabled()) {
			authenticators.add(OpenIdCustomAuthenticator.class);
		}
		// Wraps the local set in an unmodifiable view. Callers cannot add or remove
		// authenticators, and since nothing else references the backing set, the view never
		// changes after it is returned.
		return Collections.unmodifiableSet(authenticators);
	}

	/**
	 * The configurator set is fixed: the REST client, value conversion and URL variable
	 * configurators. It does not depend on any runtime switch.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		// Guava's ImmutableSet keeps insertion order and rejects modification, so callers see
		// these three classes in this order on every call.
		return ImmutableSet.of(JiraRestClientConfigurator.class, JiraValueConversionConfigurator.class,
				JiraUrlVariableConfigurator.class);
	}

}
