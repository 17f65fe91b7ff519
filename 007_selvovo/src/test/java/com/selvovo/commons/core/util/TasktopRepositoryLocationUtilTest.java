/*
 * Checks that a repository location built from a task repository carries over the URL, the
 * repository credentials with their save-password flag, and a manually set proxy with its
 * credentials. Also checks that credentials stay empty when the repository has none. Both tests
 * turn off the repository's default proxy setting.
 */
package com.selvovo.commons.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.UserCredentials;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.Test;

public class TasktopRepositoryLocationUtilTest {

    @Test
    public void buildsLocationWithCredentialsAndProxy() {
        TaskRepository repository = new TaskRepository("kind", "https://tracker.local/jira");
        // Saving is requested for the repository credentials, and getSavePassword on the result is
        // expected to be true. The proxy credentials are set with saving off.
        repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("joe", "secret"), true);
        repository.setDefaultProxyEnabled(false);
        repository.setProperty(TaskRepository.PROXY_HOSTNAME, "proxy.local");
        repository.setProperty(TaskRepository.PROXY_PORT, "3128");
        repository.setCredentials(AuthenticationType.PROXY, new AuthenticationCredentials("pu", "ppw"), false);

        RepositoryLocation location = TasktopRepositoryLocationUtil.createRepositoryLocation(repository);

        assertEquals("https://tracker.local/jira", location.getUrl());
        // Both libraries define an AuthenticationType, so the repositories core one is written out
        // in full.
        UserCredentials credentials = location.getCredentials(
                org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType.REPOSITORY);
        assertEquals("joe", credentials.getUserName());
        assertEquals("secret", credentials.getPassword());
        assertTrue(credentials.getSavePassword());
        // The proxy address is read back as an InetSocketAddress holding the host name and the
        // port property parsed to 3128. getHostString returns the given name without a reverse
        // lookup.
        Proxy proxy = location.getProxy();
        assertEquals(3128, ((InetSocketAddress) proxy.address()).getPort());
        assertEquals("proxy.local", ((InetSocketAddress) proxy.address()).getHostString());
        UserCredentials proxyCredentials = location.getCredentials(
                org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType.PROXY);
        assertEquals("pu", proxyCredentials.getUserName());
        assertEquals("ppw", proxyCredentials.getPassword());
    }

    @Test
    public void leavesCredentialsOutWhenRepositoryHasNone() {
        TaskRepository repository = new TaskRepository("kind", "http://tracker.local/");
        repository.setDefaultProxyEnabled(false);
        RepositoryLocation location = TasktopRepositoryLocationUtil.createRepositoryLocation(repository);
        // With no credentials set, the location returns null for the repository type rather than
        // empty credentials.
        assertNull(location.getCredentials(
                org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType.REPOSITORY));
    }
}
