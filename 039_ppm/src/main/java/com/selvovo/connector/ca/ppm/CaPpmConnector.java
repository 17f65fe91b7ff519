/*
 * Plugs the connector into the artifact framework by registering, for each framework extension
 * point, the operation or schema class that implements it. The framework calls the bind methods
 * for connector-level, repository-level and artifact-service-level operations, and the
 * artifact-service binding fans out to private helpers grouped by concern: authentication, CRUD,
 * schema, search, worklog, person and transitions. Binders receive classes rather than instances,
 * so construction is left to the framework. The connector also passes its kind to the base
 * constructor, adds an option list for worklog precision, supplies two configurators and returns a
 * fixed display label.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.connector.ca.ppm.crud.CaPpmRetrieveArtifactWorkflowOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmRetrievePersonOperation;
import com.selvovo.connector.ca.ppm.crud.asset.CaPpmCreateAssetArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.asset.CaPpmPerformAssetTransitionOperation;
import com.selvovo.connector.ca.ppm.crud.asset.CaPpmRetrieveAssetArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.asset.CaPpmUpdateAssetArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.change.CaPpmCreateChangeRequestOperation;
import com.selvovo.connector.ca.ppm.crud.change.CaPpmRetrieveChangeRequestOperation;
import com.selvovo.connector.ca.ppm.crud.change.CaPpmUpdateChangeRequestOperation;
import com.selvovo.connector.ca.ppm.crud.incident.CaPpmCreateIncidentArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.incident.CaPpmRetrieveIncidentArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.incident.CaPpmUpdateIncidentArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.issue.CaPpmCreateIssueArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.issue.CaPpmRetrieveIssueArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.issue.CaPpmUpdateIssueArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.portfolio.CaPpmCreatePortfolioArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.portfolio.CaPpmRetrievePortfolioArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.portfolio.CaPpmUpdatePortfolioArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmCreateProjectArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmPerformProjectTransitionOperation;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmRetrieveProjectArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmUpdateProjectArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.resource.CaPpmCreateResourceArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.resource.CaPpmRetrieveResourceArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.resource.CaPpmUpdateResourceArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.risk.CaPpmCreateRiskArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.risk.CaPpmRetrieveRiskArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.risk.CaPpmUpdateRiskArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.subobject.CaPpmCreateSubObjectArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.subobject.CaPpmRetrieveSubObjectArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.subobject.CaPpmUpdateSubObjectArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.task.CaPpmCreateTaskArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.task.CaPpmDeleteTaskArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.task.CaPpmRetrieveTaskArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.task.CaPpmUpdateTaskArtifactOperation;
import com.selvovo.connector.ca.ppm.options.CaPpmFieldOptionsBinder;
import com.selvovo.connector.ca.ppm.options.CaPpmListContainerOperationBinderOperation;
import com.selvovo.connector.ca.ppm.repository.CaPpmAuthenticationOperation;
import com.selvovo.connector.ca.ppm.repository.CaPpmRepositorySchema;
import com.selvovo.connector.ca.ppm.repository.CaPpmRetrieveRepositoryMetadataOperation;
import com.selvovo.connector.ca.ppm.repository.CaPpmRetrieveRepositoryStateOperation;
import com.selvovo.connector.ca.ppm.repository.CaPpmValidateRepositoryOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactCreationSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactSchemaScopeOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonHandleSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;
import com.selvovo.connector.ca.ppm.search.CaPpmSearchArtifactOperationBinderOperation;
import com.selvovo.connector.ca.ppm.search.CaPpmSearchPersonOperation;
import com.selvovo.connector.ca.ppm.search.CaPpmSearchTypesOperation;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogCreationSchema;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogSchema;

import java.util.Set;

public class CaPpmConnector extends AbstractArtifactConnector {

    /**
     * Kind identifier handed to the base constructor; it is a literal equal to the package name,
     * so moving or renaming the package does not update it.
     */
    private static final String KIND = "com.selvovo.connector.ca.ppm";

    public CaPpmConnector() {
        super(KIND);
    }

    @Override
    public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
        // Connector-level bindings: the capabilities class that lists searchable person fields,
        // the repository schema and the artifact handle schema.
        binder.bindConnectorCapabilitiesTo(CaPpmArtifactConnectorCapabilities.class);
        binder.bindRepositorySchemaTo(CaPpmRepositorySchema.class);
        binder.bindArtifactHandleSchemaTo(CaPpmArtifactHandleSchemaOperation.class);
    }

    @Override
    public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
        // Validation and metadata retrieval are the only repository-service operations bound here.
        binder.bindValidationTo(CaPpmValidateRepositoryOperation.class);
        binder.bindMetadataRetrievalTo(CaPpmRetrieveRepositoryMetadataOperation.class);
    }

    @Override
    public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
        // Each helper registers one group; the service capabilities class is bound inside the
        // authentication helper rather than in a helper of its own.
        bindAuthenticationOperations(binder);
        bindCrudOperations(binder);
        bindArtifactSchemaOperations(binder);
        bindSearchOperations(binder);
        bindWorklogOperations(binder);
        bindPersonOperations(binder);
        bindTransitionOperations(binder);
        // Repository state, list field options and list containers are bound directly here instead
        // of through a helper.
        binder.bindRepositoryStateRetrievalTo(CaPpmRetrieveRepositoryStateOperation.class);
        binder.bindListFieldOptionsTo(CaPpmFieldOptionsBinder.class);

        binder.bindListContainersTo(CaPpmListContainerOperationBinderOperation.class);
    }

    private void bindAuthenticationOperations(ArtifactServiceOperationBinder binder) {
        // The service capabilities decide per schema scope which features, such as workflow
        // retrieval and change detection, are advertised.
        binder.bindArtifactServiceCapabilitiesTo(CaPpmArtifactServiceCapabilities.class);
        binder.bindAuthenticationTo(CaPpmAuthenticationOperation.class);
    }

    private void bindCrudOperations(ArtifactServiceOperationBinder binder) {
        bindCreateArtifactOperations(binder);
        bindArtifactRetrievalOperations(binder);
        bindArtifactUpdateOperations(binder);
        // Only the task deletion operation is bound, whereas creation, retrieval and update each
        // bind ten operations.
        binder.bindArtifactDeletionTo(CaPpmDeleteTaskArtifactOperation.class);
    }

    private void bindCreateArtifactOperations(ArtifactServiceOperationBinder binder) {
        // Several operations share the artifact creation extension point, one per artifact kind;
        // which one handles a given request is decided outside this class.
        binder.bindArtifactCreationTo(CaPpmCreateSubObjectArtifactOperation.class);
        binder.bindArtifactCreationTo(CaPpmCreateResourceArtifactOperation.class);
        binder.bindArtifactCreationTo(CaPpmCreateAssetArtifactOperation.class);
        binder.bindArtifactCreationTo(CaPpmCreateProjectArtifactOperation.class);
        binder.bindArtifactCreationTo(CaPpmCreateTaskArtifactOperation.class);
        binder.bindArtifactCreationTo(CaPpmCreateIncidentArtifactOperation.class);
        binder.bindArtifactCreationTo(CaPpmCreatePortfolioArtifactOperation.class);

        binder.bindArtifactCreationTo(CaPpmCreateRiskArtifactOperation.class);
        binder.bindArtifactCreationTo(CaPpmCreateIssueArtifactOperation.class);
        binder.bindArtifactCreationTo(CaPpmCreateChangeRequestOperation.class);
    }

    private void bindArtifactRetrievalOperations(ArtifactServiceOperationBinder binder) {
        // Retrieval covers the same ten kinds as creation and update, in a different order; when
        // adding a kind, keep the three lists in step.
        binder.bindArtifactRetrievalTo(CaPpmRetrieveAssetArtifactOperation.class);
        binder.bindArtifactRetrievalTo(CaPpmRetrieveIncidentArtifactOperation.class);
        binder.bindArtifactRetrievalTo(CaPpmRetrievePortfolioArtifactOperation.class);
        binder.bindArtifactRetrievalTo(CaPpmRetrieveProjectArtifactOperation.class);
        binder.bindArtifactRetrievalTo(CaPpmRetrieveSubObjectArtifactOperation.class);
        binder.bindArtifactRetrievalTo(CaPpmRetrieveTaskArtifactOperation.class);

        binder.bindArtifactRetrievalTo(CaPpmRetrieveResourceArtifactOperation.class);

        binder.bindArtifactRetrievalTo(CaPpmRetrieveRiskArtifactOperation.class);
        binder.bindArtifactRetrievalTo(CaPpmRetrieveIssueArtifactOperation.class);
        binder.bindArtifactRetrievalTo(CaPpmRetrieveChangeRequestOperation.class);
    }

    private void bindArtifactUpdateOperations(ArtifactServiceOperationBinder binder) {
        // Update bindings follow the same order as the creation list.
        binder.bindArtifactUpdateTo(CaPpmUpdateSubObjectArtifactOperation.class);
        binder.bindArtifactUpdateTo(CaPpmUpdateResourceArtifactOperation.class);
        binder.bindArtifactUpdateTo(CaPpmUpdateAssetArtifactOperation.class);
        binder.bindArtifactUpdateTo(CaPpmUpdateProjectArtifactOperation.class);
        binder.bindArtifactUpdateTo(CaPpmUpdateTaskArtifactOperation.class);
        binder.bindArtifactUpdateTo(CaPpmUpdateIncidentArtifactOperation.class);
        binder.bindArtifactUpdateTo(CaPpmUpdatePortfolioArtifactOperation.class);

        binder.bindArtifactUpdateTo(CaPpmUpdateRiskArtifactOperation.class);
        binder.bindArtifactUpdateTo(CaPpmUpdateIssueArtifactOperation.class);
        binder.bindArtifactUpdateTo(CaPpmUpdateChangeRequestOperation.class);
    }

    private void bindArtifactSchemaOperations(ArtifactServiceOperationBinder binder) {
        // Schema scope, full schema and creation schema; the capability checks read the artifact
        // type from the schema scope.
        binder.bindArtifactSchemaScopeTo(CaPpmArtifactSchemaScopeOperation.class);
        binder.bindArtifactSchemaRetrievalTo(CaPpmArtifactSchemaOperation.class);
        binder.bindCreationSchemaTo(CaPpmArtifactCreationSchemaOperation.class);
    }

    private void bindSearchOperations(ArtifactServiceOperationBinder binder) {
        // Search types listing and artifact search; the service capabilities report results in
        // modification order for every scope and search type.
        binder.bindListSearchTypesTo(CaPpmSearchTypesOperation.class);
        binder.bindSearchArtifactTo(CaPpmSearchArtifactOperationBinderOperation.class);
    }

    private void bindWorklogOperations(ArtifactServiceOperationBinder binder) {
        // Only the worklog schemas are bound here; worklog component fields are also excluded from
        // change detection by the service capabilities.
        binder.bindWorklogCreationSchemaTo(CaPpmWorklogCreationSchema.class);
        binder.bindWorklogSchemaTo(CaPpmWorklogSchema.class);
    }

    private void bindPersonOperations(ArtifactServiceOperationBinder binder) {
        // Person handle schema, person schema, retrieval and search; the fields that person search
        // may use are the eight listed by the connector capabilities class.
        binder.bindPersonHandleSchemaTo(CaPpmPersonHandleSchema.class);
        binder.bindPersonSchemaTo(CaPpmPersonSchema.class);
        binder.bindPersonRetrievalTo(CaPpmRetrievePersonOperation.class);
        binder.bindPersonSearchTo(CaPpmSearchPersonOperation.class);
    }

    private void bindTransitionOperations(ArtifactServiceOperationBinder binder) {
        // Workflow retrieval is bound once, while transitions have asset and project
        // implementations, the same two types for which the service capabilities report workflow
        // retrieval as supported.
        binder.bindArtifactWorkflowRetrievalTo(CaPpmRetrieveArtifactWorkflowOperation.class);
        binder.bindPerformTransitionTo(CaPpmPerformAssetTransitionOperation.class);
        binder.bindPerformTransitionTo(CaPpmPerformProjectTransitionOperation.class);
    }

    @Override
    protected void bindListFieldOptionsOperations(ArtifactRepositoryBuilder repository,
            ListFieldOptionsOperationBinder binder) {
        // Ties the worklog precision field of the repository schema to the operation that lists
        // its allowed values.
        binder.bind(CaPpmListWorklogPrecisionOperation.class, CaPpmRepositorySchema.WORKLOG_PRECISION);
    }

    @Override
    protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
        // Two configurators are supplied: one for the SOAP client and one that guards concurrent
        // access to the project template field.
        return ImmutableSet.<Class<? extends Configurator<?>>> of(CaPpmSoapClientConfigurator.class,
                CaPpmConcurrencyConfigurator.class);
    }
    
    @Override
    public String getLabel() {
    	// Fixed display label, independent of the KIND identifier.
    	return "Broadcom Clarity";
    }
}
