/*
 * Wraps a repository location and keeps a separate URL string, which getUrl returns unchanged.
 * Credential lookup goes to the superclass only for repository and proxy authentication; any other
 * type gets null.
 */
package com.selvovo.client.net.core;

import com.selvovo.commons.repository.core.RepositoryWebLocation;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;

public class TasktopRepositoryWebLocation extends RepositoryWebLocation {

    private final String url;

    public TasktopRepositoryWebLocation(String url, RepositoryLocation location) {
        super(location);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public AuthenticationCredentials getCredentials(AuthenticationType type) {
        // We only support PROXY and REPOSITORY auth.
        if (type == AuthenticationType.REPOSITORY || type == AuthenticationType.PROXY) {
            return super.getCredentials(type);
        }
        return null;
    }
}
