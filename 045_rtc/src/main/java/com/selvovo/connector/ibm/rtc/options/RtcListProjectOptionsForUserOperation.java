/*
 * Narrows the inherited project option listing to project areas that the configured repository
 * user is a member of. filter first applies the parent's filtering, then asks the server for that
 * user's project areas and keeps only providers whose project URI equals one of the returned area
 * URLs. The two injected fields must be set before filter is called.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcServiceProvider;
import com.selvovo.connector.ibm.jazz.oslc.operation.OslcListProjectOptionsOperation;
import com.selvovo.connector.ibm.rtc.model.XmlProjectArea;
import com.selvovo.connector.ibm.rtc.model.XmlProjectAreasResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Overrides the list project options operation to only return projects for the user
 */
public class RtcListProjectOptionsForUserOperation extends OslcListProjectOptionsOperation {
    @Inject
    private RestClient client;
    @Inject
    private ArtifactRepository repository;

    @Override
    protected FluentIterable<OslcServiceProvider> filter(final FluentIterable<OslcServiceProvider> serviceProviders) {
        FluentIterable<OslcServiceProvider> filtered = super.filter(serviceProviders);
        // The membership set is fetched again on every filter call, so each call costs one GET
        // request.
        return filtered.filter(new IsUserProject(getUserProjectIds()));
    }

    private Set<String> getUserProjectIds() {
        // The user's resource URL is built from the repository location and username; for example,
        // a location ending in /ccm and user bob give a URL ending in /ccm/users/bob.
        String userUrl = repository.getLocation().toString() + "/users/" + repository.getUsername();
        // The user URL is appended without encoding as the hasMember query value.
        String url = "/process/project-areas?hasMember=" + userUrl;
        XmlProjectAreasResponse response = client
                            .with(new RtcXmlRequestProcessor())
                            .with(new RtcXmlResponseProcessor())
                            .doGet(url, XmlProjectAreasResponse.class);
        // If the response holds no project areas, the set stays empty and every provider is
        // filtered out.
        List<XmlProjectArea> projectAreas = response.getProjectAreas();
        Set<String> projectUrls = new HashSet<>();
        // Areas that share a URL collapse into one set entry.
        for (XmlProjectArea projectArea : projectAreas) {
            projectUrls.add(projectArea.getUrl());
        }
        return projectUrls;
    }
}
