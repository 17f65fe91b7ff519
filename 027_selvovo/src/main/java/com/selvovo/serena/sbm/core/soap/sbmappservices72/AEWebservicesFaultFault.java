/*
 * A checked exception that JAX-WS maps to the AEWebservicesFault SOAP fault. It carries the fault
 * detail as a string beside the usual message and optional cause.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72;

import javax.xml.ws.WebFault;

@WebFault(name = "AEWebservicesFault", targetNamespace = "urn:sbmappservices72")
public class AEWebservicesFaultFault extends Exception {

    private String aeWebservicesFault;

    public AEWebservicesFaultFault() {
        super();
    }

    public AEWebservicesFaultFault(String message) {
        super(message);
    }

    public AEWebservicesFaultFault(String message, Throwable cause) {
        super(message, cause);
    }

    public AEWebservicesFaultFault(String message, String aeWebservicesFault) {
        super(message);
        this.aeWebservicesFault = aeWebservicesFault;
    }

    public AEWebservicesFaultFault(String message, String aeWebservicesFault, Throwable cause) {
        super(message, cause);
        this.aeWebservicesFault = aeWebservicesFault;
    }

    /**
     * Returns the fault detail string, which stays null when one of the first three constructors
     * built the exception.
     */
    public String getFaultInfo() {
        return this.aeWebservicesFault;
    }
}
