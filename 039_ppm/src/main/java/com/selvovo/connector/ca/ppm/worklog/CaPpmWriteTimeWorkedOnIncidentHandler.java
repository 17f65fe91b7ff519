/*
 * Writes worklogs logged on an incident through the shared write flow. The flow uses a period
 * builder created for the given artifact. No preparation step runs before writing.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

public class CaPpmWriteTimeWorkedOnIncidentHandler extends CaPpmWriteTimeWorkedHandler {

    public CaPpmWriteTimeWorkedOnIncidentHandler(Artifact artifact, SoapClient soapClient,
            AuthenticationStateProvider authenticationStateProvider, RepositoryStateProvider repositoryStateProvider,
            ArtifactRepository repository, ArtifactService service) {
        super(new CaPpmTimePeriodsForIncidentsBuilder(artifact), soapClient, authenticationStateProvider,
                repositoryStateProvider, repository, service);
    }

    /**
     * Incidents need no setup before their time is written, so the filtered delta goes straight to
     * the write.
     */
    @Override
    protected void preProcess(ArtifactDelta artifactDelta, CutoffAndPrecisionAwareWorklogsDelta worklogsDelta) {
        //no op
    }

}
