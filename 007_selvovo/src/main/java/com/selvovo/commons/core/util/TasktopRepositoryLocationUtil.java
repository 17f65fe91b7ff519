/*
 * Builds a commons RepositoryLocation from a Mylyn TaskRepository by copying its URL, its
 * repository credentials, and the proxy that Mylyn selects for that URL. createRepositoryLocation
 * makes the location and then runs the two helpers in turn, each writing into the same object.
 * Repository credentials and proxy credentials are stored under separate authentication types, so
 * neither overwrites the other.
 */
package com.selvovo.commons.core.util;

import java.net.Proxy;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.UserCredentials;
import org.eclipse.mylyn.internal.commons.net.AuthenticatedProxy;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Utilities for converting between Mylyn data structures and Tasktop commons data structures
 * 
 */
public class TasktopRepositoryLocationUtil {

    /**
     * Create a Tasktop RepositoryLocation from a Mylyn TaskRepository
     */
    public static RepositoryLocation createRepositoryLocation(TaskRepository repository) {
        RepositoryLocation repoLocation = new RepositoryLocation(repository.getRepositoryUrl());

        applyCredentials(repoLocation, repository);
        applyProxyInfo(repoLocation, repository);
        return repoLocation;
    }

    private static void applyCredentials(RepositoryLocation toRepositoryLocation, TaskRepository fromRepository) {
        // With no stored repository credentials nothing is set, and the location keeps none. The
        // save-password flag is copied from the task repository.
        AuthenticationCredentials credentials = fromRepository.getCredentials(AuthenticationType.REPOSITORY);
        if (credentials != null) {
            String username = credentials.getUserName();
            toRepositoryLocation
                    .setCredentials(org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType.REPOSITORY,
                            new UserCredentials(username, credentials.getPassword(), fromRepository
                                    .getSavePassword(AuthenticationType.REPOSITORY)));
        }
    }

    private static void applyProxyInfo(RepositoryLocation toRepoLocation, TaskRepository fromRepository) {
        // rely on Mylyn's proxy selection logic
        TaskRepositoryLocation location = new TaskRepositoryLocation(fromRepository);

        // matches needs the whole URL to fit, so ".*" covers the rest of it. A URL starting with
        // lowercase "https" asks for an HTTPS proxy, while any other URL, including one starting
        // with uppercase "HTTPS", asks for HTTP.
        String proxyType = fromRepository.getRepositoryUrl().matches("https.*") ? "HTTPS" : "HTTP";

        Proxy proxy = location.getProxyForHost(fromRepository.getRepositoryUrl(), proxyType);
        toRepoLocation.setProxy(proxy);

        // Only an authenticated proxy carries a user name and password. They are stored as proxy
        // credentials with password saving turned off.
        if (proxy instanceof AuthenticatedProxy) {
            AuthenticatedProxy authProxy = (AuthenticatedProxy) proxy;
            toRepoLocation.setCredentials(org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType.PROXY,
                    new UserCredentials(authProxy.getUserName(), authProxy.getPassword(), false));
        }
    }
}
