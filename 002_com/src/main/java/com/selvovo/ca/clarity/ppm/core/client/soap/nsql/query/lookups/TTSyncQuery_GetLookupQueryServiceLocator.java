/*
 * Supplies an Axis Service for the lookup stub. Both constructors only set up the base Service,
 * and the second uses the caller's EngineConfiguration.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups;

/**
 * Service locator of the TTSyncQuery_GetLookup NSQL query service.
 */
public class TTSyncQuery_GetLookupQueryServiceLocator extends org.apache.axis.client.Service {
    private static final long serialVersionUID = 1L;

    public TTSyncQuery_GetLookupQueryServiceLocator() {
    }

    public TTSyncQuery_GetLookupQueryServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }
}
