/*
 * Describes one table: its identifier, its kind as a TableType, the solution it belongs to, and
 * its field definitions, written in that order.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type TableData (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableData", propOrder = { "table", "type", "solution", "field" })
public class TableData implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "table", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<TableIdentifier> table;
    // type is a plain, unwrapped enum field, so JAXB reads it by TableType's hyphenated
    // XmlEnumValue names, such as PRIMARY-TABLE. It stays null when the element is absent.
    protected TableType type;
    @XmlElementRef(name = "solution", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<SolutionIdentifier> solution;
    protected List<Field> field;

    public JAXBElement<TableIdentifier> getTable() {
        return table;
    }

    public void setTable(JAXBElement<TableIdentifier> value) {
        this.table = value;
    }

    public TableType getType() {
        return type;
    }

    public void setType(TableType value) {
        this.type = value;
    }

    public JAXBElement<SolutionIdentifier> getSolution() {
        return solution;
    }

    public void setSolution(JAXBElement<SolutionIdentifier> value) {
        this.solution = value;
    }

    // Returns the live field list, created empty on the first call; JAXB fills the field directly
    // when reading a response, and there is no setter.
    public List<Field> getField() {
        if (field == null) {
            field = new ArrayList<Field>();
        }
        return this.field;
    }

}
