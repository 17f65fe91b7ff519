/*
 * Specializes the shared repository-state retrieval for the requirements service by supplying two
 * names in the RM 1.0 namespace: the service-providers element and the server version property.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;

public class RrcRetrieveRepositoryStateOperation extends JazzRetrieveRepositoryStateOperation {

    private static final String OPEN_SERVICES_RM_1_0 = "http://open-services.net/xmlns/rm/1.0/";

    @Override
    protected String getServiceProviderNamespace() {
        return OPEN_SERVICES_RM_1_0 + "rmServiceProviders";
    }

    @Override
    protected String getServerVersionPropertyUri() {
        return OPEN_SERVICES_RM_1_0 + "version";
    }
}
