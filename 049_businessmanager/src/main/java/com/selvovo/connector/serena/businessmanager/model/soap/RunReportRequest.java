/*
 * Builds the RunReport SOAP body from a solution, a report and a query range.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.QueryRange;
import com.selvovo.connector.serena.businessmanager.model.ReportIdentifier;
import com.selvovo.connector.serena.businessmanager.model.SolutionIdentifier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "RunReport", namespace = "urn:sbmappservices72")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class RunReportRequest extends SoapBody {

    @XmlElement(name = "solution", namespace = "urn:sbmappservices72")
    @Nullable
    private SolutionIdentifier solutionIdentifier;

    @XmlElement(name = "report", namespace = "urn:sbmappservices72")
    @Nullable
    private ReportIdentifier reportIdentifier;

    @XmlElement(name = "queryRange", namespace = "urn:sbmappservices72")
    @Nullable
    private QueryRange queryRange;

    public RunReportRequest(SolutionIdentifier solutionIdentifier, ReportIdentifier reportIdentifier,
            QueryRange queryRange) {
        this.solutionIdentifier = solutionIdentifier;
        this.reportIdentifier = reportIdentifier;
        this.queryRange = queryRange;
    }

    /**
     * The range is the only field read back; this throws NullPointerException when the request was
     * built with the no-argument constructor or with a null range.
     */
    public QueryRange getQueryRange() {
        return Preconditions.checkNotNull(queryRange);
    }

    /**
     * Kept for JAXB, which needs a no-argument constructor; all three elements are then left out.
     */
    public RunReportRequest() {
    }
}
