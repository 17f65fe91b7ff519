/*
 * Links a user to one solution and a home report, with optional extended data. The three fields
 * are optional JAXBElement wrappers written in the order solution, homeReport, extendedData, and a
 * null field leaves its element out.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type UserSolutionData (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserSolutionData", propOrder = { "solution", "homeReport", "extendedData" })
public class UserSolutionData implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // solution is held as a SolutionIdentifier, so the link is keyed by identifier rather than by
    // an embedded solution record.
    @XmlElementRef(name = "solution", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<SolutionIdentifier> solution;
    // homeReport is a ReportIdentifier, and nothing in this class checks that the report belongs
    // to the referenced solution.
    @XmlElementRef(name = "homeReport", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ReportIdentifier> homeReport;
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    public JAXBElement<SolutionIdentifier> getSolution() {
        return solution;
    }

    public void setSolution(JAXBElement<SolutionIdentifier> value) {
        this.solution = value;
    }

    public JAXBElement<ReportIdentifier> getHomeReport() {
        return homeReport;
    }

    public void setHomeReport(JAXBElement<ReportIdentifier> value) {
        this.homeReport = value;
    }

    public JAXBElement<ExtendedData> getExtendedData() {
        return extendedData;
    }

    public void setExtendedData(JAXBElement<ExtendedData> value) {
        this.extendedData = value;
    }

}
