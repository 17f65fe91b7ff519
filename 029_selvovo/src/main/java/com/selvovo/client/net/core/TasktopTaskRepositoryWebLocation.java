/*
 * Supplies a web location whose proxy comes from the task repository's own proxy properties when
 * that repository has the default proxy turned off, and otherwise from WebUtil's global lookup.
 * Credentials are not read from the repository. They live in a per-type map that only
 * setCredentials fills, so getCredentials returns null for any type not set first.
 */
package com.selvovo.client.net.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.WebUtil;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Web location that takes its proxy settings from the task repository and keeps its own credentials per
 * authentication type.
 */
public class TasktopTaskRepositoryWebLocation extends AbstractWebLocation {

    protected final TaskRepository taskRepository;
    /**
     * A later setCredentials call for the same type replaces the earlier entry.
     */
    private final Map<AuthenticationType, AuthenticationCredentials> credentialsByType;

    public TasktopTaskRepositoryWebLocation(String url, TaskRepository taskRepository) {
        super(url);
        this.taskRepository = taskRepository;
        this.credentialsByType = new HashMap<AuthenticationType, AuthenticationCredentials>();

    }

    @Override
    public Proxy getProxyForHost(String host, String proxyType) {
        // use the repository's own proxy settings unless the default proxy is enabled
        if (!taskRepository.isDefaultProxyEnabled()) {
            String proxyHost = taskRepository.getProperty("org.eclipse.mylyn.tasklist.repositories.proxy.hostname");
            String proxyPort = taskRepository.getProperty("org.eclipse.mylyn.tasklist.repositories.proxy.port");

            // An empty host or a missing port skips the repository proxy and falls through to the
            // global lookup. The proxy's own credentials come from the repository, not from the
            // map.
            if (proxyHost != null && proxyHost.length() > 0 && proxyPort != null) {
                try {
                    int port = Integer.parseInt(proxyPort);
                    AuthenticationCredentials credentials = taskRepository.getCredentials(AuthenticationType.PROXY);
                    return WebUtil.createProxy(proxyHost, port, credentials);
                } catch (NumberFormatException e) {
                    TasktopStatusHandler.log(new RepositoryStatus(taskRepository, IStatus.ERROR,
                            "com.selvovo.client.core", IStatus.OK, "Error occured while configuring proxy. Invalid port \""
                                    + proxyPort + "\" specified.", e));
                }
            }
        }

        return WebUtil.getProxy(host, proxyType);
    }

    public AuthenticationCredentials getCredentials(AuthenticationType authType) {
        return credentialsByType.get(authType);
    }

    public void setCredentials(AuthenticationType authType, String username, String password) {
        credentialsByType.put(authType, new AuthenticationCredentials(username, password));
    }
}
