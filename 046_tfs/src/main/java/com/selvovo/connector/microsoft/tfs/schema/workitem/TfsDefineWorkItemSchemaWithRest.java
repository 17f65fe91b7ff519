/*
 * Builds the full artifact schema for a scope by merging three field sources. These are the shared
 * artifact handle fields, the work item fields from a REST schema builder in ARTIFACT_SCHEMA mode,
 * and, when the scope names a test item type, the fields from that type's schema handler. The
 * pieces are gathered in a set, so a field returned by more than one source appears once, and the
 * result is handed back as a read-only list.
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemSchemaWithRestPredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;

@ConditionalOperation(TfsWorkItemSchemaWithRestPredicate.class)
public class TfsDefineWorkItemSchemaWithRest extends DefineArtifactSchemaOperation {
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
        // HashSet drops duplicates by the Field's equals and hashCode and keeps no stable order,
        // so callers must not rely on the order of fields in the returned list.
        Set<Field<?>> fields = new HashSet<>();
        fields.addAll(TfsArtifactHandleSchema.getArtifactHandleFields());
        fields.addAll(getWorkItemFields(scope));
        fields.addAll(getTestItemFields(scope));
        return Collections.unmodifiableList(new ArrayList<>(fields));
    }

    private List<Field<?>> getWorkItemFields(ArtifactSchemaScope scope) {
        TfsWorkItemSchemaBuilderWithRest restSchemaBuilder = new TfsWorkItemSchemaBuilderWithRest(
                TfsWorkItemSchemaBuilder.TfsSchemaType.ARTIFACT_SCHEMA, client, repositoryStateProvider,
                scopeStateProvider, scope, artifactService);
        return restSchemaBuilder.retrieveSchemaFields();
    }

    private List<Field<?>> getTestItemFields(ArtifactSchemaScope scope) {
        // TfsTestItemType.from decides from the scope whether a test item type applies. An empty
        // result means that only the handle and work item fields end up in the schema.
        Optional<TfsTestItemType> type = TfsTestItemType.from(scope);
        if (type.isPresent()) {
            return type.get()
                    .getSchemaHandler(client, artifactService.getRepository(), scope, repositoryStateProvider)
                    .getArtifactSchemaFields();
        } else {
            return Collections.emptyList();
        }
    }

}
