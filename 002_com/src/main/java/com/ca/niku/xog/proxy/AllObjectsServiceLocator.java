/*
 * Builds Apache Axis client stubs for AllObjectsPort from two mutable fields: an endpoint address
 * that starts as a localhost URL, and a port name that defaults to AllObjectsService. Each factory
 * method reads both fields at call time, turns the address into a java.net.URL, constructs an
 * AllObjectsSoapBindingStub bound to this service and stamps it with the port name. The generic
 * getPort and setEndpointAddress overloads route by interface or by the port's local name to those
 * same fields. Changes to the address or name therefore reach only stubs requested afterwards.
 */
package com.ca.niku.xog.proxy;

public class AllObjectsServiceLocator extends org.apache.axis.client.Service implements com.ca.niku.xog.proxy.AllObjectsService {


    public AllObjectsServiceLocator() {
    }


    /**
     * Hands the given EngineConfiguration to Axis, so stubs created by this locator run on that
     * configuration.
     */
    public AllObjectsServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * Lets Axis load the service description from the given WSDL location under the given service
     * QName. The factory methods still use the address field, not an address from the WSDL.
     */
    public AllObjectsServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for AllObjectsService
    private java.lang.String AllObjectsService_address =
            "http://localhost/niku/xog";

    public java.lang.String getAllObjectsServiceAddress() {
        return AllObjectsService_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String AllObjectsServiceWSDDServiceName =
            "AllObjectsService";

    public java.lang.String getAllObjectsServiceWSDDServiceName() {
        return AllObjectsServiceWSDDServiceName;
    }

    /**
     * A new name only affects stubs created afterwards, since getAllObjectsService and getPort
     * read it when stamping each new stub.
     */
    public void setAllObjectsServiceWSDDServiceName(java.lang.String name) {
        AllObjectsServiceWSDDServiceName = name;
    }

    /**
     * The stored address is parsed on each call. A malformed address, such as localhost/niku/xog
     * with no scheme, surfaces as a ServiceException wrapping the MalformedURLException before any
     * stub is built.
     */
    public com.ca.niku.xog.proxy.AllObjectsPort getAllObjectsService() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(AllObjectsService_address);
        } catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getAllObjectsService(endpoint);
    }

    /**
     * Here an AxisFault from the stub constructor is not rethrown: the caller receives null. Check
     * the result before use.
     */
    public com.ca.niku.xog.proxy.AllObjectsPort getAllObjectsService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            com.ca.niku.xog.proxy.AllObjectsSoapBindingStub _stub =
                    new com.ca.niku.xog.proxy.AllObjectsSoapBindingStub(portAddress,
                            this);
            _stub.setPortName(getAllObjectsServiceWSDDServiceName());
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Only the field changes. A stub already returned keeps the URL object it was built with.
     */
    public void setAllObjectsServiceEndpointAddress(java.lang.String address) {
        AllObjectsService_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // The check passes for AllObjectsPort or a subtype of it. A broader type such as Remote
        // does not match and falls through to the exception below. A malformed address, an
        // AxisFault or a null interface all fail inside the try and are rethrown wrapped in
        // ServiceException.
        try {
            if (com.ca.niku.xog.proxy.AllObjectsPort.class.
                    isAssignableFrom(serviceEndpointInterface)) {
                com.ca.niku.xog.proxy.AllObjectsSoapBindingStub _stub =
                        new com.ca.niku.xog.proxy.AllObjectsSoapBindingStub((new java.net.URL(AllObjectsService_address)),
                                this);
                _stub.setPortName(getAllObjectsServiceWSDDServiceName());
                return _stub;
            }
        } catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A null port name means the stub is matched by interface only.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so any namespace takes this path. This path goes
        // through getAllObjectsService and so returns null instead of throwing on an AxisFault.
        if ("AllObjectsService".equals(inputPortName)) {
            return getAllObjectsService();
        } else {
            // Any other port name still yields the same stub type when the interface matches. That
            // stub is renamed to the full QName supplied instead of the configured WSDD name.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub)_stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://www.niku.com/xog/Object",
                "AllObjectsService");
    }

    /**
     * Created on the first getPorts call and reused after that. It holds exactly one port QName.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://www.niku.com/xog/Object",
                    "AllObjectsService"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(java.lang.String portName,
                                   java.lang.String address) throws javax.xml.rpc.ServiceException {

        // Matching is exact and case-sensitive. A null name, or one such as allObjectsService,
        // ends in the exception.
        if ("AllObjectsService".equals(portName)) {
            setAllObjectsServiceEndpointAddress(address);
        } else { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" +
                                                     portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(javax.xml.namespace.QName portName,
                                   java.lang.String address) throws javax.xml.rpc.ServiceException {
        // The namespace is dropped, and a null QName throws NullPointerException here rather than
        // ServiceException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
