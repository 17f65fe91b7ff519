/*
 * Sends the assignments NSQL query over Axis and turns the reply into a
 * TTSyncQuery_GetAssignmentsQueryResult. The constructor fixes the service and endpoint once. Each
 * query call then builds a new Call aimed at that endpoint and hands it to NsqlQuerySupport.query
 * with the query code, filter and session ID. The returned element is then split into records,
 * Slice and other elements.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments;

/**
 * SOAP 1.1 binding of the TTSyncQuery_GetAssignments NSQL query service at the XOG endpoint.
 */
public class TTSyncQuery_GetAssignmentsQuerySoapBindingStub extends org.apache.axis.client.Stub {

    /**
     * Passed on every call to NsqlQuerySupport.query. It is the value that sets this stub apart
     * from the lookup stub, which calls the same helper.
     */
    public static final java.lang.String QUERY_CODE = "TTSyncQuery_GetAssignments";

    public TTSyncQuery_GetAssignmentsQuerySoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // With no service given, a fresh default Axis Service is used, so the stub works when
        // built from a URL alone.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        super.cachedEndpoint = endpointURL;
    }

    public TTSyncQuery_GetAssignmentsQueryResult query(TTSyncQuery_GetAssignmentsQuery query, Auth auth) throws java.rmi.RemoteException {
        org.apache.axis.client.Call _call;
        try {
            // A new Call is made for each query. A ServiceException is wrapped in AxisFault, which
            // is a RemoteException, so it fits the method's throws clause.
            _call = super._createCall();
        } catch (javax.xml.rpc.ServiceException e) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", e);
        }
        _call.setTargetEndpointAddress(super.cachedEndpoint);
        // query must be non-null, because its filter is read without a check. A null auth sends a
        // null session ID.
        org.apache.axis.message.MessageElement queryResult = com.selvovo.ca.clarity.ppm.core.client.soap.nsql.NsqlQuerySupport.query(
                _call, QUERY_CODE, query.getFilter(), auth == null ? null : auth.getSessionID());
        TTSyncQuery_GetAssignmentsQueryResult result = new TTSyncQuery_GetAssignmentsQueryResult();
        result.setRecords(com.selvovo.ca.clarity.ppm.core.client.soap.nsql.NsqlQuerySupport.getRecords(queryResult, TTSyncQuery_GetAssignmentsRecord.class));
        result.setSlice(com.selvovo.ca.clarity.ppm.core.client.soap.nsql.NsqlQuerySupport.getChild(queryResult, "Slice"));
        result.set_any(com.selvovo.ca.clarity.ppm.core.client.soap.nsql.NsqlQuerySupport.getOtherElements(queryResult));
        return result;
    }
}
