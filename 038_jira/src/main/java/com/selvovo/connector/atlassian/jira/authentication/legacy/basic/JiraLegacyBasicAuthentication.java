/*
 * Supplies the legacy basic login step. It reads the required username and password from the
 * repository's authentication settings and stores them as authentication state under the two keys
 * below. It then hands over to the shared authentication flow. The interceptor in this package
 * reads the same keys on every REST call to build its Basic header.
 */
package com.selvovo.connector.atlassian.jira.authentication.legacy.basic;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

public class JiraLegacyBasicAuthentication extends JiraSharedPerformAuthentication {

    /**
     * Both keys take their ids from the schema fields' identities, so this class and the
     * interceptor use the same state entries.
     */
    static final AuthenticationStateKey<String> USERNAME = AuthenticationStateKey
            .createStringKey(JiraLegacyBasicAuthenticationSchema.USERNAME.getIdentity());
    static final AuthenticationStateKey<String> PASSWORD = AuthenticationStateKey
            .createStringKey(JiraLegacyBasicAuthenticationSchema.PASSWORD.getIdentity());

    @Override
    protected void authenticate(ArtifactRepository repository) throws AuthenticationFailedException {
        // Both values are stored before super.authenticate runs, so the shared step starts with
        // the state already filled.
        addAuthenticationState(USERNAME, repository.getAuthenticationSettings().getAttributeChecked(
                JiraLegacyBasicAuthenticationSchema.USERNAME));
        addAuthenticationState(PASSWORD, repository.getAuthenticationSettings().getAttributeChecked(
                JiraLegacyBasicAuthenticationSchema.PASSWORD));

        super.authenticate(repository);
    }

}
