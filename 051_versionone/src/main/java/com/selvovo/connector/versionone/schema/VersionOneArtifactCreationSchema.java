/*
 * Supplies the creation schema for a scope. It builds a fresh retriever from the injected REST
 * client and repository and returns that retriever's filtered field list.
 */
package com.selvovo.connector.versionone.schema;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;

import java.util.List;

import javax.inject.Inject;

public class VersionOneArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Blocking
    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
        // A new retriever per call binds it to this scope; it issues server requests, matching the
        // @Blocking mark.
        return new VersionOneArtifactSchemaRetriever(client, repository, scope).retrieveFieldsForCreation();
    }

}
