/*
 * Defines the full artifact schema for a Rally scope. defineSchema loads the artifact-schema field
 * list from RallySchemaRetriever using the four injected collaborators. It then appends a revision
 * field and the location field to that list.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;

import java.net.URI;
import java.util.List;

import javax.inject.Inject;

public class RallyArtifactSchema extends DefineArtifactSchemaOperation {

    /**
     * Read-only URI under identity "location", mapped to the shared location template; it is
     * appended after the retrieved fields.
     */
    public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(ArtifactFields.LOCATION).identity("location")
            .readOnly().create();

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Inject
    private ArtifactService artifactService;

    @Override
    @Blocking
    protected List<Field<?>> defineSchema(final ArtifactSchemaScope scope) {
        List<Field<?>> fields = new RallySchemaRetriever(client, repository, optionsProvider, scope, artifactService)
                .retrieveFields(RallySchemaRetriever.RallySchemaRetrievalType.ARTIFACT_SCHEMA);
        // Appends to the retriever's list in place, so that list must be mutable; the revision is
        // read from the "_objectVersion" identity.
        fields.add(Fields.newRevisionField().identity("_objectVersion").create());
        fields.add(LOCATION);
        return fields;
    }

}
