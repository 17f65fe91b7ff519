/*
 * An Axis client Service with two constructors: the default one, and one that hands an
 * EngineConfiguration to the Axis Service constructor.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects;

/**
 * Service locator of the TTSyncQuery_GetProjects NSQL query service.
 */
public class TTSyncQuery_GetProjectsQueryServiceLocator extends org.apache.axis.client.Service {
    private static final long serialVersionUID = 1L;

    public TTSyncQuery_GetProjectsQueryServiceLocator() {
    }

    public TTSyncQuery_GetProjectsQueryServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }
}
