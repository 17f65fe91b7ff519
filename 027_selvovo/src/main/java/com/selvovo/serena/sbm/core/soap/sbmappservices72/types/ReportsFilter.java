/*
 * Holds up to four criteria that narrow a reports request: solution, project, table and author.
 * Each criterion is a JAXBElement, so a null field leaves that element out of the message. Any
 * elements that are set are written in the propOrder sequence.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ReportsFilter (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportsFilter", propOrder = { "solution", "project", "table", "author" })
public class ReportsFilter implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // The element name written comes from the JAXBElement's QName rather than from this field, and
    // required = false lets the element be absent.
    @XmlElementRef(name = "solution", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<SolutionIdentifier> solution;
    @XmlElementRef(name = "project", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ProjectIdentifier> project;
    @XmlElementRef(name = "table", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<TableIdentifier> table;
    @XmlElementRef(name = "author", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserIdentifier> author;

    // Returns null when no solution criterion was set or received; otherwise getValue() on the
    // wrapper gives the SolutionIdentifier.
    public JAXBElement<SolutionIdentifier> getSolution() {
        return solution;
    }

    public void setSolution(JAXBElement<SolutionIdentifier> value) {
        this.solution = value;
    }

    public JAXBElement<ProjectIdentifier> getProject() {
        return project;
    }

    public void setProject(JAXBElement<ProjectIdentifier> value) {
        this.project = value;
    }

    public JAXBElement<TableIdentifier> getTable() {
        return table;
    }

    public void setTable(JAXBElement<TableIdentifier> value) {
        this.table = value;
    }

    public JAXBElement<UserIdentifier> getAuthor() {
        return author;
    }

    // Passing null removes the author criterion from the outgoing filter and leaves the other
    // three as they are.
    public void setAuthor(JAXBElement<UserIdentifier> value) {
        this.author = value;
    }

}
