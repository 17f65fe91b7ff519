/*
 * JAXB model of an NSQL query result listing task links, with Record elements under Records bound
 * to task link records.
 */
package com.selvovo.connector.ca.ppm.model.nsql.riskissue;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
@XmlSeeAlso({ XogOutputWithoutNamespace.class })
public class CaPpmGetRiskIssueTasksResponse extends CaPpmSearchResponse<CaPpmGetRiskIssueTasksResponseRecord> {
    @XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
    @XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
    private @Nullable
    List<CaPpmGetRiskIssueTasksResponseRecord> records;

    // Unmarshalling leaves the records field null when no Records wrapper is present in the reply.
    @Override
    public List<CaPpmGetRiskIssueTasksResponseRecord> getRecords() {
        // A null list is replaced by an empty immutable list, so callers can iterate without a
        // null check.
        return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetRiskIssueTasksResponseRecord> of());
    }
}
