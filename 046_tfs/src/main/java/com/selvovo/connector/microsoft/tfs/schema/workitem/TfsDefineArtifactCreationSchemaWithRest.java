/*
 * Supplies the artifact creation schema by building a TfsWorkItemSchemaBuilderWithRest in
 * CREATION_SCHEMA mode from the injected REST client, state providers and artifact service, and
 * returning the fields it retrieves. A new builder is made on every defineSchema call, so no
 * builder state carries over from one scope to the next.
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.connector.microsoft.tfs.condition.TfsPureWorkItemCreationSchemaWithRestPredicate;

import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(TfsPureWorkItemCreationSchemaWithRestPredicate.class)
public class TfsDefineArtifactCreationSchemaWithRest extends DefineArtifactCreationSchemaOperation {

    /**
     * The four injected services are only passed through to the builder; none of them is read
     * directly in this class.
     */
    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Inject
    private ArtifactSchemaScopeStateProvider scopeStateProvider;

    @Inject
    private ArtifactService artifactService;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        TfsWorkItemSchemaBuilderWithRest restSchemaBuilder = new TfsWorkItemSchemaBuilderWithRest(
                TfsWorkItemSchemaBuilder.TfsSchemaType.CREATION_SCHEMA, client, repositoryStateProvider,
                scopeStateProvider, scope, artifactService);
        return restSchemaBuilder.retrieveSchemaFields();
    }
}
