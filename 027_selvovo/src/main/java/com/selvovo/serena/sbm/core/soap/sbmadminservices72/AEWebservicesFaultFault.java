/*
 * Checked exception for the AEWebservicesFault SOAP fault in namespace urn:sbmadminservices72, the
 * WebFault annotation tying the two together, with the fault detail kept as a plain string next to
 * the usual message and cause.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72;

import javax.xml.ws.WebFault;

@WebFault(name = "AEWebservicesFault", targetNamespace = "urn:sbmadminservices72")
public class AEWebservicesFaultFault extends Exception {

    private java.lang.String aeWebservicesFault;

    public AEWebservicesFaultFault() {
        super();
    }

    public AEWebservicesFaultFault(String message) {
        super(message);
    }

    public AEWebservicesFaultFault(String message, Throwable cause) {
        super(message, cause);
    }

    public AEWebservicesFaultFault(String message, java.lang.String aeWebservicesFault) {
        super(message);
        this.aeWebservicesFault = aeWebservicesFault;
    }

    public AEWebservicesFaultFault(String message, java.lang.String aeWebservicesFault, Throwable cause) {
        super(message, cause);
        this.aeWebservicesFault = aeWebservicesFault;
    }

    /**
     * Returns the detail string from the two constructors that take one, and null when the
     * exception was built by any of the other three.
     */
    public java.lang.String getFaultInfo() {
        return this.aeWebservicesFault;
    }
}
