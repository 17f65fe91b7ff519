/*
 * Extends Identifier with item references: a table id, a string combining table and item id, and
 * an issue id. JAXB writes the inherited displayName, id and uuid first, then these three in
 * propOrder order.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.math.BigInteger;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ItemIdentifier (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemIdentifier", propOrder = { "tableId", "tableIdItemId", "issueId" })
public class ItemIdentifier extends Identifier implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // tableId is a plain BigInteger, so null leaves its element out; it is kept apart from the
    // inherited id.
    protected BigInteger tableId;
    // tableIdItemId and issueId are strings that this class neither parses nor checks against
    // tableId or id.
    @XmlElementRef(name = "tableIdItemId", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> tableIdItemId;
    @XmlElementRef(name = "issueId", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> issueId;

    public BigInteger getTableId() {
        return tableId;
    }

    public void setTableId(BigInteger value) {
        this.tableId = value;
    }

    public JAXBElement<String> getTableIdItemId() {
        return tableIdItemId;
    }

    public void setTableIdItemId(JAXBElement<String> value) {
        this.tableIdItemId = value;
    }

    public JAXBElement<String> getIssueId() {
        return issueId;
    }

    public void setIssueId(JAXBElement<String> value) {
        this.issueId = value;
    }

}
