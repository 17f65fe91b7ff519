package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The notes of a risk or issue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "riskIssueNotesType")
public class RiskIssueNotesType {

    /**
     * One note of a risk or issue.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Note {

    }

}
