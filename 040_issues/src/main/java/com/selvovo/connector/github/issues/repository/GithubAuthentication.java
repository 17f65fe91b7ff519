/*
 * Reads the required token attribute from a repository's authentication settings and stores it as
 * authentication state under TOKEN_KEY, so that the request interceptor can read it back later.
 */
package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.spi.PerformAuthentication;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;

public class GithubAuthentication extends PerformAuthentication {
    /**
     * The key reuses the schema field's identity, so the stored state and the setting share one
     * name.
     */
    public static final AuthenticationStateKey<String> TOKEN_KEY = AuthenticationStateKey
            .createStringKey(GithubAuthenticationSchema.TOKEN.getIdentity());

    @Override
    protected void authenticate(ArtifactRepository repository) throws AuthenticationFailedException {
        addAuthenticationState(TOKEN_KEY, token(repository));
    }

    protected String token(ArtifactRepository repository) {
        return repository.getAuthenticationSettings().getAttributeChecked(GithubAuthenticationSchema.TOKEN);
    }
}
