/*
 * Builds the GetReports SOAP body, carrying an optional reports filter that JAXB writes as the
 * reportsFilter element.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ReportsFilter;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetReports", namespace = "urn:sbmappservices72")
public class GetReportsRequest extends SoapBody {

    @XmlElement(name = "reportsFilter", namespace = "urn:sbmappservices72")
    @Nullable
    private ReportsFilter reportsFilter;

    public GetReportsRequest(ReportsFilter reportsFilter) {
        this.reportsFilter = reportsFilter;
    }

    /**
     * JAXB needs this no-argument constructor; it leaves the filter null, so no reportsFilter
     * element is written.
     */
    public GetReportsRequest() {
    }

}
