/*
 * Authenticates against Jira by posting the repository's username and password to the session
 * endpoint from the root path. It then runs the shared Xray cloud authentication with the same
 * client and repository. That step can record extra authentication state through
 * addAuthenticationState.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;
import com.selvovo.connector.atlassian.jira.model.JiraSessionRequest;
import com.selvovo.connector.atlassian.jira.model.JiraSessionResponse;

import javax.inject.Inject;

public class JiraAuthenticationOperation extends AuthenticationOperation {

    public static final String LOGIN_PATH = "/rest/auth/1/session";

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RestClient client;

    @Override
    @Blocking
    protected void authenticate() {
        final JiraSessionRequest params = new JiraSessionRequest(repository.getUsername(), repository.getPassword());

        // the login endpoint is addressed from the root path, not the configured base path
        client
                .withBasePath("")
                .doPost(LOGIN_PATH, JiraSessionResponse.class, params);

        // This runs after the session post, with the original client rather than the root-path
        // copy.
        JiraSharedPerformAuthentication.performSharedXRayCloudAuthentication(client, repository, this::addAuthenticationState);
    }
}
