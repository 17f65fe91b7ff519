package com.selvovo.client.core;

import com.selvovo.commons.repository.core.model.AbstractServer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;

/**
 * ICredentialsManager provides methods for retrieving Tasktop credentials and
 * triggering the user-validation process for Tasktop credentials.
 * 
 */
public interface ICredentialsManager {
    /**
     * A failed license update is reported by throwing CoreException, not through a return value.
     */
    void updateLicense(IProgressMonitor monitor) throws CoreException;

    AuthenticationCredentials getTasktopCredentials();

    String getTasktopUserName();

    AbstractServer getTasktopServer();

    /**
     * determines if the current license server is an enterprise licence server
     * 
     * @return <code>true</code> if using an enterprise license server. Returns
     *         <code>false</code> otherwise
     */
    public boolean usingEnterpriseLicenseServer();
}
