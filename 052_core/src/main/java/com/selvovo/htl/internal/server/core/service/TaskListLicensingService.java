package com.selvovo.htl.internal.server.core.service;

/**
 * Implementations decide whether the caller may access the task list.
 */
public interface TaskListLicensingService {

    /**
     * 
     * @throws LicensingException
     *             if access is not authorized
     */
    public void authorizeAccess() throws LicensingException;
}
