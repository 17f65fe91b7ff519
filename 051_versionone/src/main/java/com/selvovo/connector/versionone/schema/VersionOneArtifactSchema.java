/*
 * Supplies the full artifact schema for a scope by delegating to a retriever built per call from
 * the injected client and repository.
 */
package com.selvovo.connector.versionone.schema;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;

import java.util.List;

import javax.inject.Inject;

public class VersionOneArtifactSchema extends DefineArtifactSchemaOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Blocking
    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        // Unlike the creation schema, nothing is filtered out here.
        return new VersionOneArtifactSchemaRetriever(client, repository, scope).retrieveFields();
    }

}
