/*
 * Supplies an Axis Service that can be handed to the binding stub. Both constructors only set up
 * the base Service, and the second uses the caller's EngineConfiguration.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments;

/**
 * Service locator of the TTSyncQuery_GetAssignments NSQL query service.
 */
public class TTSyncQuery_GetAssignmentsQueryServiceLocator extends org.apache.axis.client.Service {
    private static final long serialVersionUID = 1L;

    public TTSyncQuery_GetAssignmentsQueryServiceLocator() {
    }

    public TTSyncQuery_GetAssignmentsQueryServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }
}
