/*
 * An Axis client Service with two constructors: the default one, and one that hands an
 * EngineConfiguration to the Axis Service constructor.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks;

/**
 * Service locator of the TTSyncQuery_GetTasks NSQL query service.
 */
public class TTSyncQuery_GetTasksQueryServiceLocator extends org.apache.axis.client.Service {
    private static final long serialVersionUID = 1L;

    public TTSyncQuery_GetTasksQueryServiceLocator() {
    }

    public TTSyncQuery_GetTasksQueryServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }
}
