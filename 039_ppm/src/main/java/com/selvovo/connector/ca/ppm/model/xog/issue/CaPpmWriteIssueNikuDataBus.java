/*
 * Builds the NikuDataBus for writing an issue. The constructor sets the inherited header to a new
 * default header and wraps the single given issue in an issues container element.
 */
package com.selvovo.connector.ca.ppm.model.xog.issue;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteIssueNikuDataBus extends CaPpmNikuDataBus {

    public CaPpmWriteIssueNikuDataBus(CaPpmWriteIssueNikuDataBusIssue issue) {
        super();
        // Sets the inherited header field, which the superclass constructor leaves to the
        // subclass.
        header = new CaPpmNikuDataBusHeader();
        issues = new CaPpmWriteIssueNikuDataBusIssues(issue);
    }

    @SuppressWarnings("unused")
    private CaPpmWriteIssueNikuDataBus() {
    }

    @XmlElement(name = "issues")
    @Nullable
    private CaPpmWriteIssueNikuDataBusIssues issues;
}
