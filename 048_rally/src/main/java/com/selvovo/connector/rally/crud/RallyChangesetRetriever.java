/*
 * Loads a Rally changeset and fills a working copy from it. fetchArtifact delegates to the common
 * retriever. populateArtifact has the common populator copy the shared attributes and takes
 * LOCATION directly from the result's reference URI. When the profile asks for CHANGES, it
 * resolves the change collection into references and fetches each Change with its own GET. The
 * fetched maps are wrapped in a Changes value and applied to the CHANGES field.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactReference;
import com.selvovo.connector.rally.model.ArtifactResult;
import com.selvovo.connector.rally.model.Changes;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Retrieves Changesets from the backend
 */
class RallyChangesetRetriever implements RallyObjectRetriever {

    private final RestClient restClient;
    private final RallyCommonObjectRetriever objectRetriever;
    private final RallyCommonObjectPopulator objectPopulator;

    RallyChangesetRetriever(ArtifactRepository repository, RestClient client, Conversions conversions) {
        this(client, new RallyCommonObjectRetriever(repository, client), new RallyCommonObjectPopulator(conversions,
                repository, client));
    }

    /**
     * Takes the retriever and populator ready-made. The other constructor builds them from the
     * repository, client and conversions.
     */
    @VisibleForTesting
    RallyChangesetRetriever(RestClient client, RallyCommonObjectRetriever objectRetriever,
            RallyCommonObjectPopulator objectPopulator) {
        this.restClient = client;
        this.objectRetriever = objectRetriever;
        this.objectPopulator = objectPopulator;
    }

    public ArtifactResult fetchArtifact(ArtifactHandle handle) {
        // No URL is built here; the common retriever works from the handle itself.
        return objectRetriever.fetchWorkspaceDomainObjectResult(handle);
    }

    public void populateArtifact(ArtifactResult objectResult, ArtifactWorkingCopy workingCopy,
            ArtifactHandleBuilder builder, ArtifactFieldProfile profile, ToEntityValueConversion conversion) {
        String name = objectResult.getName();
        objectPopulator.populateWorkspaceDomainObjectAttributes(name, objectResult, workingCopy, builder, profile,
                conversion);
        setLocation(conversion, objectResult);
        fetchScmChanges(conversion, objectResult, workingCopy, profile);
    }

    private void setLocation(ToEntityValueConversion conversion, ArtifactResult objectResult) {
        // The location is the result's own reference URI, applied as it is.
        objectRetriever.apply(conversion, ArtifactFields.LOCATION, objectResult.getReferenceUri());
    }

    private void fetchScmChanges(ToEntityValueConversion conversion, ArtifactResult result,
            ArtifactWorkingCopy workingCopy, ArtifactFieldProfile profile) {
        Schema schema = workingCopy.getSchema();

        // When the profile does not ask for CHANGES, the field is left untouched and no further
        // requests are made.
        if (profile.shouldRetrieve(RallyFieldTemplates.CHANGES)) {
            // Each reference found in the collection leads to one more request, so a changeset
            // with 10 changes costs 10 GETs after the collection is read.
            List<ArtifactReference> references = objectRetriever.fetchArtifactCollection(workingCopy, result,
                    schema.getFieldChecked(RallyFieldTemplates.CHANGES));
            List<Map<String, Object>> changes = references.stream().map(this::retrieveChange)
                    .collect(Collectors.toList());
            // An empty reference list still yields an empty Changes value, which is applied to the
            // field.
            conversion.convert(new Changes(changes)).applyTo(RallyFieldTemplates.CHANGES);
        }
    }

    /**
     * Uses the objectId in the reference to directly fetch a change object from the backend.
     * 
     * @param reference
     *            the reference to the Change
     * @return a Map representing the Change
     */
    @VisibleForTesting
    Map<String, Object> retrieveChange(ArtifactReference reference) {
        Long objectId = reference.getObjectId();
        // A reference without an object id stops the whole population with a ConnectorException,
        // because the URL below is built from the id alone.
        if (objectId == null) {
            throw new ConnectorException("Cannot retrieve change: missing objectId from reference");
        }
        // No workspace or security token is set on this builder, and the reply is read as a raw
        // map.
        String url = RallyUrlBuilder.forChange(objectId).toUrl();
        return restClient.doGet(url, Map.class);
    }

}
