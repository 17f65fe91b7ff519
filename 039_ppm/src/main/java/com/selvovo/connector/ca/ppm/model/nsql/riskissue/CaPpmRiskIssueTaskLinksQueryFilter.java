/*
 * Filter for an NSQL query that finds the tasks linked to one risk or issue, given by its internal
 * id.
 */
package com.selvovo.connector.ca.ppm.model.nsql.riskissue;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmRiskIssueTaskLinksQueryFilter extends CaPpmQueryFilter {

    @XmlElement(name = "sourceinternalid", namespace = "http://www.niku.com/xog/Query")
    private @Nullable
    Long sourceInternalId;

    /**
     * The caller picks the query, and the id is written to the "sourceinternalid" criterion,
     * because the constructor is private.
     */
    public static CaPpmRiskIssueTaskLinksQueryFilter byInternalId(Long sourceInternalId, NsqlQueryId query) {
        CaPpmRiskIssueTaskLinksQueryFilter filter = new CaPpmRiskIssueTaskLinksQueryFilter(query);
        filter.sourceInternalId = sourceInternalId;
        return filter;
    }

    private CaPpmRiskIssueTaskLinksQueryFilter(NsqlQueryId queryCode) {
        super(queryCode);
    }

}
