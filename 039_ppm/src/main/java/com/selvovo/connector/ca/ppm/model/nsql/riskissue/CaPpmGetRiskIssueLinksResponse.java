/*
 * JAXB model of an NSQL query result whose records describe risk or issue links. The result
 * element sits in the query namespace, and each Record element under Records becomes one link
 * record.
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
public class CaPpmGetRiskIssueLinksResponse extends CaPpmSearchResponse<CaPpmGetRiskIssueLinksResponseRecord> {
    // Unmarshalling fills this list, and it stays null when the reply has no Records wrapper.
    @XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
    @XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
    private @Nullable
    List<CaPpmGetRiskIssueLinksResponseRecord> records;

    @Override
    public List<CaPpmGetRiskIssueLinksResponseRecord> getRecords() {
        // Callers always get a list: an empty immutable list when nothing was unmarshalled,
        // otherwise the unmarshalled list itself.
        return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetRiskIssueLinksResponseRecord> of());
    }
}
