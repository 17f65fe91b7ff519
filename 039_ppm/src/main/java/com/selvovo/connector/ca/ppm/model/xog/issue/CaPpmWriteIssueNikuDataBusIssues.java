/*
 * Wrapper that produces the issues element with exactly one issue child, the one given to its
 * constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.issue;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteIssueNikuDataBusIssues {

    public CaPpmWriteIssueNikuDataBusIssues(CaPpmWriteIssueNikuDataBusIssue issue) {
        super();
        this.issue = issue;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteIssueNikuDataBusIssues() {
    }

    @XmlElement(name = "issue")
    @Nullable
    CaPpmWriteIssueNikuDataBusIssue issue;

}
