/*
 * Runs the GetProjects query through NsqlQuerySupport and copies its answer into a result bean.
 * Each call to query builds a fresh Axis Call aimed at the endpoint cached by the constructor.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects;

/**
 * SOAP 1.1 binding of the TTSyncQuery_GetProjects NSQL query service at the XOG endpoint.
 */
public class TTSyncQuery_GetProjectsQuerySoapBindingStub extends org.apache.axis.client.Stub {

    public static final java.lang.String QUERY_CODE = "TTSyncQuery_GetProjects";

    /**
     * A null service is replaced by a new Axis Service, so _createCall always has one to work
     * from.
     */
    public TTSyncQuery_GetProjectsQuerySoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        super.cachedEndpoint = endpointURL;
    }

    public TTSyncQuery_GetProjectsQueryResult query(TTSyncQuery_GetProjectsQuery query, Auth auth) throws java.rmi.RemoteException {
        org.apache.axis.client.Call _call;
        try {
            _call = super._createCall();
        } catch (javax.xml.rpc.ServiceException e) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", e);
        }
        _call.setTargetEndpointAddress(super.cachedEndpoint);
        // Sends no Filter element. With a null auth or session ID, the Auth header goes out with
        // no SessionID child.
        org.apache.axis.message.MessageElement queryResult = com.selvovo.ca.clarity.ppm.core.client.soap.nsql.NsqlQuerySupport.query(
                _call, QUERY_CODE, null, auth == null ? null : auth.getSessionID());
        TTSyncQuery_GetProjectsQueryResult result = new TTSyncQuery_GetProjectsQueryResult();
        // Records become TTSyncQuery_GetProjectsRecord beans by matching each column element's
        // name to a field; all other non-Slice children go to _any.
        result.setRecords(com.selvovo.ca.clarity.ppm.core.client.soap.nsql.NsqlQuerySupport.getRecords(queryResult, TTSyncQuery_GetProjectsRecord.class));
        result.set_any(com.selvovo.ca.clarity.ppm.core.client.soap.nsql.NsqlQuerySupport.getOtherElements(queryResult));
        return result;
    }
}
