/*
 * JAXB mapping that names a table in the SOAP namespace, using both a database name and a numeric
 * id.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "table", namespace = "urn:sbmappservices72")
@XmlAccessorType(XmlAccessType.FIELD)
public class TableIdentifier extends SbmIdentifier {

    /**
     * The constructor value is marshalled as the dbName element.
     */
    @XmlElement(name = "dbName", namespace = "urn:sbmappservices72")
    private String tableId;

    /**
     * Only unmarshalling sets this field, because JAXB uses field access here. The constructor
     * leaves it null, so a locally built instance sends no id.
     */
    @XmlElement(name = "id", namespace = "urn:sbmappservices72")
    private String tableNumber;

    public TableIdentifier(String tableId) {
        this.tableId = tableId;
    }

    public TableIdentifier() {
    }

    public String getTableId() {
        return tableId;
    }

    public String getTableNumber() {
        return tableNumber;
    }

}
