/*
 * Describes one report as the SBM application service reports it: its identifier, a URL string,
 * and the solution, project, table and creating user it belongs to. Every element is optional and
 * held as a JAXBElement, so a null field means the element was absent or will be left out, and
 * each getter may return null. The propOrder list fixes the order in which the six elements are
 * written.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ReportInfo (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportInfo", propOrder = { "report", "reportURL", "solution", "project", "table", "createdBy" })
public class ReportInfo implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // Reading any value here takes two null checks: first the wrapper itself, then getValue(),
    // which is null when the element arrived nil.
    @XmlElementRef(name = "report", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ReportIdentifier> report;
    @XmlElementRef(name = "reportURL", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> reportURL;
    @XmlElementRef(name = "solution", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<SolutionIdentifier> solution;
    // Uses the same ProjectIdentifier type and the same element name and namespace as
    // ProjectData.project, so a project wrapper read here can be set on a ProjectData as it is.
    @XmlElementRef(name = "project", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ProjectIdentifier> project;
    @XmlElementRef(name = "table", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<TableIdentifier> table;
    @XmlElementRef(name = "createdBy", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserIdentifier> createdBy;

    public JAXBElement<ReportIdentifier> getReport() {
        return report;
    }

    // Setters store the wrapper as given, with no copy or check; passing null drops the element
    // from the next marshalled message.
    public void setReport(JAXBElement<ReportIdentifier> value) {
        this.report = value;
    }

    public JAXBElement<String> getReportURL() {
        return reportURL;
    }

    public void setReportURL(JAXBElement<String> value) {
        this.reportURL = value;
    }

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

    public JAXBElement<UserIdentifier> getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(JAXBElement<UserIdentifier> value) {
        this.createdBy = value;
    }

}
