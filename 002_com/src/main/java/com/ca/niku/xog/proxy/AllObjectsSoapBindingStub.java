/*
 * Talks SOAP 1.1 to the XOG AllObjects service by building each envelope by hand. Every read and
 * write method passes its operation name and payload to invokeXog, which puts the payload's
 * elements in a NikuDataBus body element and adds an Auth header. send then takes a fresh Call
 * from createCall, sets the SOAPAction and returns the response envelope. The children of the
 * first response body element come back wrapped in a NikuDataBus for reads and an XOGOutput for
 * writes. login and logout build their own bodies and send no Auth header.
 */
package com.ca.niku.xog.proxy;

/**
 * The SOAP 1.1 binding of the XOG AllObjects port (document/literal): each read or write sends
 * the Auth header and a NikuDataBus element holding the XOG document, with the operation in the
 * SOAPAction; the response body element (NikuDataBus or XOGOutput) holds the XOG answer. Login
 * answers with a SessionID element.
 */
public class AllObjectsSoapBindingStub extends org.apache.axis.client.Stub implements com.ca.niku.xog.proxy.AllObjectsPort {

    /**
     * Namespace of the body and header elements and of each child added by addChild, and the
     * prefix of every SOAPAction, so all of them change together.
     */
    static final java.lang.String NAMESPACE = "http://www.niku.com/xog/Object";

    /**
     * No endpoint is cached, so createCall sets no target address on the Call.
     */
    public AllObjectsSoapBindingStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    /**
     * The service is set up first; the endpoint cached afterwards is copied into every Call that
     * createCall builds later.
     */
    public AllObjectsSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    /**
     * A null service is replaced by a new Axis client Service. The type mapping version is set
     * either way, so a passed-in service must also be an Axis client Service or the cast fails.
     */
    public AllObjectsSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
    }

    /**
     * Each setting is copied onto the new Call only when the stub holds one, so unset values leave
     * the Call's own defaults alone.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            // The session flag is copied only when it was set explicitly, because false is
            // otherwise indistinguishable from never set.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Every cached property is copied. The keys are cast to String, so a non-String key
            // throws a ClassCastException, which the catch below turns into an AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any Throwable, runtime errors included, is wrapped with the cause kept, so callers
            // only ever see a RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Builds the envelope for one XOG operation, sends it through send and returns the element
     * children of the answer's first body element, never null.
     */
    private org.apache.axis.message.MessageElement[] invokeXog(java.lang.String operation, java.lang.String partName,
            org.apache.axis.encoding.AnyContentType data, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        try {
            org.apache.axis.message.SOAPEnvelope request = new org.apache.axis.message.SOAPEnvelope();
            // The Auth header is added even when auth is null, which sends an Auth element with no
            // children.
            request.addHeader(createAuthHeader(auth));
            org.apache.axis.message.SOAPBodyElement body = new org.apache.axis.message.SOAPBodyElement(NAMESPACE, partName);
            // A null payload, or one without any content, leaves the body element empty; otherwise
            // its elements are added in array order.
            if (data != null && data.get_any() != null) {
                for (org.apache.axis.message.MessageElement element : data.get_any()) {
                    body.addChild(element);
                }
            }
            request.addBodyElement(body);
            org.apache.axis.message.SOAPEnvelope response = send(operation, request);
            // Only the first body element of the answer is read; any further body elements are
            // ignored.
            return getChildElements(response.getFirstBody());
        } catch (javax.xml.soap.SOAPException e) {
            // Errors raised while the envelope is built leave as an AxisFault, while
            // RemoteExceptions from send pass through unchanged.
            throw org.apache.axis.AxisFault.makeFault(e);
        }
    }

    /**
     * Sends one prepared envelope as the named operation and returns the answer, never null.
     */
    private org.apache.axis.message.SOAPEnvelope send(java.lang.String operation, org.apache.axis.message.SOAPEnvelope request) throws java.rmi.RemoteException {
        org.apache.axis.client.Call _call = createCall();
        _call.setUseSOAPAction(true);
        // The action is the namespace, a slash and the operation name, for example
        // NAMESPACE/ReadProject for readProject.
        _call.setSOAPActionURI(NAMESPACE + "/" + operation);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // Headers set on the stub itself are added to the Call, next to the Auth header already in
        // the envelope.
        setRequestHeaders(_call);
        org.apache.axis.message.SOAPEnvelope response = _call.invoke(request);
        // A call that yields no envelope becomes a fault naming the operation, such as "No
        // response to Logout", so callers never handle null.
        if (response == null) {
            throw new org.apache.axis.AxisFault("No response to " + operation);
        }
        return response;
    }

    /**
     * Children go out in the order SessionID, Username, Password, TenantID, with null fields left
     * out; an Auth holding only a session ID gives a header with one child.
     */
    private static org.apache.axis.message.SOAPHeaderElement createAuthHeader(com.ca.niku.xog.proxy.Auth auth) throws javax.xml.soap.SOAPException {
        org.apache.axis.message.SOAPHeaderElement header = new org.apache.axis.message.SOAPHeaderElement(NAMESPACE, "Auth");
        if (auth != null) {
            addChild(header, "SessionID", auth.getSessionID());
            addChild(header, "Username", auth.getUsername());
            addChild(header, "Password", auth.getPassword());
            addChild(header, "TenantID", auth.getTenantID());
        }
        return header;
    }

    private static void addChild(org.apache.axis.message.MessageElement parent, java.lang.String name, java.lang.String value) throws javax.xml.soap.SOAPException {
        if (value != null) {
            // A null value adds no element at all rather than an empty one. The child is declared
            // in NAMESPACE with an empty prefix, so it sits in the same namespace as its parent.
            parent.addChildElement(name, "", NAMESPACE).addTextNode(value);
        }
    }

    /**
     * Keeps only element children, in document order, so text and whitespace nodes between them
     * are dropped.
     */
    private static org.apache.axis.message.MessageElement[] getChildElements(org.apache.axis.message.MessageElement element) {
        java.util.List<org.apache.axis.message.MessageElement> result = new java.util.ArrayList<org.apache.axis.message.MessageElement>();
        if (element != null && element.getChildren() != null) {
            for (java.lang.Object child : element.getChildren()) {
                if (child instanceof org.apache.axis.message.MessageElement) {
                    result.add((org.apache.axis.message.MessageElement) child);
                }
            }
        }
        // A null element or one without children gives an empty array rather than null.
        return result.toArray(new org.apache.axis.message.MessageElement[result.size()]);
    }

    /**
     * Action NAMESPACE/ReadActionItemApproval; readData's elements travel inside the NikuDataBus
     * body element, and the answer's children come back in a new NikuDataBus.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readActionItemApproval(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadActionItemApproval", "NikuDataBus", readData, auth));
    }

    /**
     * Same exchange as the read, but under WriteActionItemApproval, and the answer's children are
     * wrapped in an XOGOutput instead.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeActionItemApproval(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteActionItemApproval", "NikuDataBus", updateData, auth));
    }

    /**
     * If readData is null or holds no elements, the request still carries an empty NikuDataBus
     * element; the action here is NAMESPACE/ReadEvagency.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readEvagency(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadEvagency", "NikuDataBus", readData, auth));
    }

    /**
     * A null auth still puts an Auth header into the envelope, just one without children; the
     * action is NAMESPACE/WriteEvagency.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeEvagency(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteEvagency", "NikuDataBus", updateData, auth));
    }

    /**
     * The operation name is sent as written, so the SOAPAction for ReadGlallocation keeps its
     * lower-case tail.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readGlallocation(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadGlallocation", "NikuDataBus", readData, auth));
    }

    /**
     * An answer whose body element holds no child elements gives an XOGOutput built from an empty
     * array, not from null.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeGlallocation(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteGlallocation", "NikuDataBus", updateData, auth));
    }

    /**
     * Only element children of the answer are kept for ReadApplication; text directly inside the
     * body element is dropped first.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readApplication(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadApplication", "NikuDataBus", readData, auth));
    }

    /**
     * Any RemoteException raised while sending WriteApplication, including the fault for an absent
     * response, reaches the caller as thrown.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeApplication(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteApplication", "NikuDataBus", updateData, auth));
    }

    /**
     * The class defines only a read for this type: ReadArtransaction has no write method here.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readArtransaction(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadArtransaction", "NikuDataBus", readData, auth));
    }

    /**
     * Each call gets a new Call from createCall, so a change to the stub's endpoint, timeout or
     * credentials takes effect from the next ReadAsset on.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readAsset(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadAsset", "NikuDataBus", readData, auth));
    }

    /**
     * The Auth header for WriteAsset carries only the non-null fields of auth, in their fixed
     * order.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeAsset(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteAsset", "NikuDataBus", updateData, auth));
    }

    /**
     * Every wrapper's method name is its operation name with the first letter lowered, here
     * ReadBenefitPlan.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readBenefitPlan(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadBenefitPlan", "NikuDataBus", readData, auth));
    }

    /**
     * Writes go under NAMESPACE/WriteBenefitPlan and return the answer as an XOGOutput.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeBenefitPlan(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteBenefitPlan", "NikuDataBus", updateData, auth));
    }

    /**
     * The payload element is named NikuDataBus whatever the object type, so only the SOAPAction,
     * here ReadBudgetPlan, tells this read apart from the others.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readBudgetPlan(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadBudgetPlan", "NikuDataBus", readData, auth));
    }

    /**
     * A SOAPException while the WriteBudgetPlan envelope is built leaves invokeXog as an
     * AxisFault, so this method throws nothing but RemoteException.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeBudgetPlan(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteBudgetPlan", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadBurdeningclass and ReadBurdeningmatrix below differ only in the action name; their
     * envelopes are built the same way.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readBurdeningclass(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadBurdeningclass", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeBurdeningclass(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteBurdeningclass", "NikuDataBus", updateData, auth));
    }

    public com.ca.niku.xog.proxy.NikuDataBus readBurdeningmatrix(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadBurdeningmatrix", "NikuDataBus", readData, auth));
    }

    /**
     * If no envelope comes back, the fault message names the operation: "No response to
     * WriteBurdeningmatrix".
     */
    public com.ca.niku.xog.proxy.XOGOutput writeBurdeningmatrix(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteBurdeningmatrix", "NikuDataBus", updateData, auth));
    }

    /**
     * readData's elements are added to the body in array order, so the XOG document reaches the
     * server in the order given.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readCategory(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadCategory", "NikuDataBus", readData, auth));
    }

    /**
     * Only the first body element of the WriteCategory answer is read; later ones are ignored.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeCategory(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteCategory", "NikuDataBus", updateData, auth));
    }

    /**
     * Every call is set to SOAP 1.1 with the SOAPAction header switched on, here
     * NAMESPACE/ReadChange.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readChange(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadChange", "NikuDataBus", readData, auth));
    }

    /**
     * Headers set on the stub itself go out with the Auth header built from auth.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeChange(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteChange", "NikuDataBus", updateData, auth));
    }

    /**
     * A session ID from login can be carried in auth's SessionID, which becomes the first child of
     * the Auth header.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readChargecode(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadChargecode", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeChargecode(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteChargecode", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadCompany and ReadCompanyclass below are separate operations; picking the wrong method
     * changes only the action name sent.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readCompany(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadCompany", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeCompany(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteCompany", "NikuDataBus", updateData, auth));
    }

    public com.ca.niku.xog.proxy.NikuDataBus readCompanyclass(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadCompanyclass", "NikuDataBus", readData, auth));
    }

    /**
     * WriteCompanyclass gets its own Call, so a session flag set on the stub is copied only if it
     * was set explicitly.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeCompanyclass(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteCompanyclass", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadContentPack; the answer's children are wrapped in the order they
     * arrive.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readContentPack(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadContentPack", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeContentPack(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteContentPack", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadCostPlan and ReadCostPlusCode below share the Read prefix and differ only in the rest of
     * the action name.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readCostPlan(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadCostPlan", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeCostPlan(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteCostPlan", "NikuDataBus", updateData, auth));
    }

    public com.ca.niku.xog.proxy.NikuDataBus readCostPlusCode(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadCostPlusCode", "NikuDataBus", readData, auth));
    }

    /**
     * A cached stub property with a non-String key makes createCall fail, so WriteCostPlusCode
     * then throws an AxisFault before anything is sent.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeCostPlusCode(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteCostPlusCode", "NikuDataBus", updateData, auth));
    }

    /**
     * Custom object instances use the same NikuDataBus payload element as every other type; the
     * action is NAMESPACE/ReadCustomObjectInstance.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readCustomObjectInstance(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadCustomObjectInstance", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeCustomObjectInstance(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteCustomObjectInstance", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadDepartment; a null readData sends an empty payload element.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readDepartment(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadDepartment", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeDepartment(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteDepartment", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadDocument; the returned NikuDataBus holds the answer's child elements,
     * not the answer element itself.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readDocument(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadDocument", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeDocument(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteDocument", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadEntity and the other reads share invokeXog, so a change there changes every operation at
     * once.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readEntity(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadEntity", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeEntity(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteEntity", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadEvcontract, which differs from ReadEvagency above only after the Ev.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readEvcontract(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadEvcontract", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeEvcontract(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteEvcontract", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadGlaccount, ReadGlallocation and ReadGltransaction are three separate operations with
     * lower-case tails kept as written.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readGlaccount(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadGlaccount", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeGlaccount(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteGlaccount", "NikuDataBus", updateData, auth));
    }

    /**
     * Read-only here: the class defines no write method for ReadGltransaction's type.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readGltransaction(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadGltransaction", "NikuDataBus", readData, auth));
    }

    /**
     * Action NAMESPACE/ReadGroup; any RemoteException from send is passed up unchanged.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readGroup(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadGroup", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeGroup(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteGroup", "NikuDataBus", updateData, auth));
    }

    public com.ca.niku.xog.proxy.NikuDataBus readIdea(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadIdea", "NikuDataBus", readData, auth));
    }

    /**
     * WriteIdea returns an XOGOutput wrapping the answer's element children.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeIdea(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteIdea", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadIncident; auth fields that are null are simply left out of the header.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readIncident(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadIncident", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeIncident(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteIncident", "NikuDataBus", updateData, auth));
    }

    /**
     * Read-only here: ReadInvoice has no write method in this class.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readInvoice(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadInvoice", "NikuDataBus", readData, auth));
    }

    /**
     * Action NAMESPACE/ReadIssue; the answer's non-element children are dropped.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readIssue(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadIssue", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeIssue(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteIssue", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadLocation; the request is sent as SOAP 1.1 whatever the service's
     * default.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readLocation(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadLocation", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeLocation(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteLocation", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadMatrix is distinct from ReadBurdeningmatrix above; only the action name tells the server
     * which is meant.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readMatrix(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadMatrix", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeMatrix(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteMatrix", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadNotificationdefobject and ReadNotification below are separate operations with the same
     * payload element.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readNotificationdefobject(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadNotificationdefobject", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeNotificationdefobject(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteNotificationdefobject", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadNotification.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readNotification(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadNotification", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeNotification(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteNotification", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadObjectMapping; an empty answer body gives a NikuDataBus built from an
     * empty array.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readObjectMapping(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadObjectMapping", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeObjectMapping(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteObjectMapping", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadObs, the shortest operation name in the class.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readObs(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadObs", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeObs(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteObs", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadOtherInvestment.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readOtherInvestment(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadOtherInvestment", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeOtherInvestment(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteOtherInvestment", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadPerioddef, sent as written with its lower-case d.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readPerioddef(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadPerioddef", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writePerioddef(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WritePerioddef", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadPortfolio; the stub's cached timeout, if any, bounds this call.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readPortfolio(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadPortfolio", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writePortfolio(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WritePortfolio", "NikuDataBus", updateData, auth));
    }

    /**
     * The underscore stays in the operation name, giving NAMESPACE/ReadBpm_process.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readBpm_process(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadBpm_process", "NikuDataBus", readData, auth));
    }

    /**
     * WriteBpm_process follows the same naming rule, underscore included.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeBpm_process(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteBpm_process", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadProcessnotification, distinct from ReadNotification above.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readProcessnotification(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadProcessnotification", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeProcessnotification(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteProcessnotification", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadProduct.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readProduct(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadProduct", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeProduct(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteProduct", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadProject; the answer's element children come back in document order.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readProject(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadProject", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeProject(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteProject", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadReleaseplan and ReadRelease below are separate operations.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readReleaseplan(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadReleaseplan", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeReleaseplan(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteReleaseplan", "NikuDataBus", updateData, auth));
    }

    public com.ca.niku.xog.proxy.NikuDataBus readRelease(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadRelease", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeRelease(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteRelease", "NikuDataBus", updateData, auth));
    }

    /**
     * Write-only here: the class defines no read for report labels, only WriteReportLabel.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeReportLabel(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteReportLabel", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadRequirement.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readRequirement(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadRequirement", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeRequirement(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteRequirement", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadRequisition, which differs from ReadRequirement only in its ending.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readRequisition(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadRequisition", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeRequisition(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteRequisition", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadResourceclass and ReadResource below are separate operations.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readResourceclass(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadResourceclass", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeResourceclass(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteResourceclass", "NikuDataBus", updateData, auth));
    }

    public com.ca.niku.xog.proxy.NikuDataBus readResource(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadResource", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeResource(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteResource", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadRisk; the stub's cached username and password, if set, go on the Call
     * as well as in any Auth header.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readRisk(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadRisk", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeRisk(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteRisk", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadRole.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readRole(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadRole", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeRole(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteRole", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadCapplanScenario, with the lower-case plan kept as written.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readCapplanScenario(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadCapplanScenario", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeCapplanScenario(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteCapplanScenario", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadSecurity; the Auth header is built from auth alone, whatever the
     * payload holds.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readSecurity(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadSecurity", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeSecurity(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteSecurity", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadService.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readService(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadService", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeService(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteService", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadPerfSession.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readPerfSession(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadPerfSession", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writePerfSession(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WritePerfSession", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadSkill.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readSkill(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadSkill", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeSkill(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteSkill", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadSubscription.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readSubscription(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadSubscription", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeSubscription(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteSubscription", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadTimeperiod, sent with its lower-case p.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readTimeperiod(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadTimeperiod", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeTimeperiod(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteTimeperiod", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadTimesheetApproval.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readTimesheetApproval(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadTimesheetApproval", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeTimesheetApproval(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteTimesheetApproval", "NikuDataBus", updateData, auth));
    }

    /**
     * ReadTransactionclass and ReadTransaction below are separate operations.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readTransactionclass(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadTransactionclass", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeTransactionclass(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteTransactionclass", "NikuDataBus", updateData, auth));
    }

    public com.ca.niku.xog.proxy.NikuDataBus readTransaction(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadTransaction", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeTransaction(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteTransaction", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadTypecode.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readTypecode(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadTypecode", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeTypecode(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteTypecode", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadUitheme.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readUitheme(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadUitheme", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeUitheme(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteUitheme", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadUser.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readUser(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadUser", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeUser(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteUser", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadVendor.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readVendor(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadVendor", "NikuDataBus", readData, auth));
    }

    public com.ca.niku.xog.proxy.XOGOutput writeVendor(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteVendor", "NikuDataBus", updateData, auth));
    }

    /**
     * Action NAMESPACE/ReadWipclass; like every other read it returns the children of the answer's
     * first body element in a NikuDataBus.
     */
    public com.ca.niku.xog.proxy.NikuDataBus readWipclass(com.ca.niku.xog.proxy.NikuDataBus readData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.NikuDataBus(invokeXog("ReadWipclass", "NikuDataBus", readData, auth));
    }

    /**
     * WriteWipclass is the last of the write wrappers, all of which return an XOGOutput.
     */
    public com.ca.niku.xog.proxy.XOGOutput writeWipclass(com.ca.niku.xog.proxy.NikuDataBus updateData, com.ca.niku.xog.proxy.Auth auth) throws java.rmi.RemoteException {
        return new com.ca.niku.xog.proxy.XOGOutput(invokeXog("WriteWipclass", "NikuDataBus", updateData, auth));
    }

    /**
     * Sends a Login body and returns the text of the answer's first body element, or null when the
     * answer body is empty; login must not be null.
     */
    public java.lang.String login(com.ca.niku.xog.proxy.Login login) throws java.rmi.RemoteException {
        try {
            org.apache.axis.message.SOAPEnvelope request = new org.apache.axis.message.SOAPEnvelope();
            org.apache.axis.message.SOAPBodyElement body = new org.apache.axis.message.SOAPBodyElement(NAMESPACE, "Login");
            // Null credentials are left out of the Login body instead of being sent empty.
            addChild(body, "Username", login.getUsername());
            addChild(body, "Password", login.getPassword());
            addChild(body, "TenantID", login.getTenantID());
            request.addBodyElement(body);
            // No Auth header is added here, because logging in is what produces the session ID.
            org.apache.axis.message.MessageElement sessionId = send("Login", request).getFirstBody();
            // getValue gives the text held by the returned element, which the class description
            // names SessionID.
            return sessionId == null ? null : sessionId.getValue();
        } catch (javax.xml.soap.SOAPException e) {
            throw org.apache.axis.AxisFault.makeFault(e);
        }
    }

    /**
     * Sends a Logout body holding only the session ID; a null session ID sends an empty Logout
     * element.
     */
    public void logout(com.ca.niku.xog.proxy.Logout logout) throws java.rmi.RemoteException {
        try {
            org.apache.axis.message.SOAPEnvelope request = new org.apache.axis.message.SOAPEnvelope();
            org.apache.axis.message.SOAPBodyElement body = new org.apache.axis.message.SOAPBodyElement(NAMESPACE, "Logout");
            addChild(body, "SessionID", logout.getSessionID());
            request.addBodyElement(body);
            // The answer is discarded, so only a missing response or a RemoteException from the
            // call surfaces.
            send("Logout", request);
        } catch (javax.xml.soap.SOAPException e) {
            throw org.apache.axis.AxisFault.makeFault(e);
        }
    }
}
