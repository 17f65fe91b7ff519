/*
 * Binds the RunReportResponse SOAP body, unmarshalling the return element into the report's data.
 * JAXB calls the no-argument constructor before filling the field.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ReportData;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "RunReportResponse", namespace = "urn:sbmappservices72")
public class RunReportResponse extends SoapBody {

    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    @Nullable
    private ReportData reportData;

    public RunReportResponse() {
        super();
    }

    /**
     * Throws NullPointerException when the reply had no return element, so callers never see a
     * null report.
     */
    public ReportData getReportData() {
        return Preconditions.checkNotNull(reportData);
    }

}
