/*
 * Supplies the artifact creation schema through the TFS SDK instead of a REST client. It takes the
 * team project collection from the injected provider, gets its WorkItemClient, and hands that
 * client with the two state providers to a TfsWorkItemSchemaBuilderWithoutRest in CREATION_SCHEMA
 * mode. The builder's fields for the requested scope are returned unchanged, and a fresh builder
 * is made on each call.
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemSchemaWithoutRestPredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(TfsWorkItemSchemaWithoutRestPredicate.class)
public class TfsDefineArtifactCreationSchemaWithTee extends DefineArtifactCreationSchemaOperation {

    @Inject
    private TfsTeamProjectCollectionProvider tfs;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Inject
    private ArtifactSchemaScopeStateProvider scopeStateProvider;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        // The provider's result is read as a TFSTeamProjectCollection, so any other type fails here
        // with a ClassCastException.
        TFSTeamProjectCollection collection = tfs.get();
        // The WorkItemClient is taken from the collection on every call and is never stored in a
        // field.
        WorkItemClient workItemClient = collection.getWorkItemClient();
        // Unlike the REST builder, which receives the scope in its constructor, this builder gets
        // the scope only in buildFieldsForScope.
        return new TfsWorkItemSchemaBuilderWithoutRest(TfsWorkItemSchemaBuilder.TfsSchemaType.CREATION_SCHEMA,
                workItemClient, repositoryStateProvider, scopeStateProvider).buildFieldsForScope(scope);
    }

}
