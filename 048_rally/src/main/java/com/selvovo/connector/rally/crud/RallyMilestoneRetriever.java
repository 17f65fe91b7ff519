/*
 * Fetches and fills in Rally milestone artifacts by delegating to the shared
 * workspace-domain-object retriever and populator. No logic specific to milestones is added, apart
 * from passing the result's name through to the populator.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.rally.model.ArtifactResult;

class RallyMilestoneRetriever implements RallyObjectRetriever {
    private final RallyCommonObjectRetriever objectRetriever;

    private final RallyCommonObjectPopulator objectPopulator;

    /**
     * This convenience constructor builds both helpers from the repository, the REST client and
     * the conversions.
     */
    RallyMilestoneRetriever(ArtifactRepository repository, RestClient client, Conversions conversions) {
        this(new RallyCommonObjectRetriever(repository, client), new RallyCommonObjectPopulator(conversions, repository,
                client));
    }

    /**
     * The helpers can be supplied directly, which lets them be replaced, for example in a subclass
     * or a test.
     */
    protected RallyMilestoneRetriever(RallyCommonObjectRetriever objectRetriever,
            RallyCommonObjectPopulator objectPopulator) {
        this.objectRetriever = objectRetriever;
        this.objectPopulator = objectPopulator;
    }

    @Override
    public ArtifactResult fetchArtifact(ArtifactHandle handle) {
        // Fetching uses the generic workspace domain object lookup on the handle.
        return objectRetriever.fetchWorkspaceDomainObjectResult(handle);
    }

    @Override
    public void populateArtifact(ArtifactResult artifactResult, ArtifactWorkingCopy workingCopy,
            ArtifactHandleBuilder handleBuilder, ArtifactFieldProfile profile, ToEntityValueConversion conversion) {
        // The name of the fetched result is passed as the first argument, together with the result
        // itself, to the shared attribute population.
        objectPopulator.populateWorkspaceDomainObjectAttributes(artifactResult.getName(), artifactResult,
                workingCopy, handleBuilder, profile, conversion);
    }

}
