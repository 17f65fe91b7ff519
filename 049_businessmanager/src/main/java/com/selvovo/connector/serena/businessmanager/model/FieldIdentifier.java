/*
 * JAXB mapping that names a field by its database name inside a SOAP body.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "field", namespace = "urn:sbmappservices72")
public class FieldIdentifier extends SbmIdentifier {

    @XmlElement(name = "dbName", namespace = "urn:sbmappservices72")
    private String dbName;

    /**
     * The given id is sent as the dbName element, and getId returns that same value.
     */
    public FieldIdentifier(String id) {
        this.dbName = id;
    }

    public FieldIdentifier() {
    }

    public String getId() {
        return dbName;
    }

}
