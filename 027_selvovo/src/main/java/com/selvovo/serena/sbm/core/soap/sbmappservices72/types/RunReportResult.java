/*
 * Carries the answer to one report run: the query range, the report's info and definition, and the
 * result rows as ReportResult entries. The first three are plain references, not wrappers, so JAXB
 * sets them straight from the response, and a missing element leaves the field null.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type RunReportResult (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RunReportResult", propOrder = { "queryRange", "reportInfo", "reportDefinition", "result" })
public class RunReportResult implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    protected QueryRange queryRange;
    protected ReportInfo reportInfo;
    protected ReportDefinition reportDefinition;
    protected List<ReportResult> result;

    public QueryRange getQueryRange() {
        return queryRange;
    }

    public void setQueryRange(QueryRange value) {
        this.queryRange = value;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(ReportInfo value) {
        this.reportInfo = value;
    }

    public ReportDefinition getReportDefinition() {
        return reportDefinition;
    }

    public void setReportDefinition(ReportDefinition value) {
        this.reportDefinition = value;
    }

    // Creates the list on the first call and returns the same live list after that, so rows are
    // added through it. There is no setter, and it never returns null, though the list is empty
    // when the response held no result elements.
    public List<ReportResult> getResult() {
        if (result == null) {
            result = new ArrayList<ReportResult>();
        }
        return this.result;
    }

}
