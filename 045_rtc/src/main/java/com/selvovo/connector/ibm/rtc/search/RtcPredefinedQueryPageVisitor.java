/*
 * Collects saved queries from each page of an XML query listing into one list that grows across
 * pages. A query is kept only if its title, its URL and its results URL are all present. It
 * becomes an option whose id is the last segment of its URL and whose queryResults property holds
 * the results URL.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.model.XmlListQueriesResponse;
import com.selvovo.connector.ibm.rtc.model.XmlQuery;
import com.selvovo.connector.ibm.rtc.model.XmlResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RtcPredefinedQueryPageVisitor extends PageVisitor<XmlListQueriesResponse> {

    private final List<ValueWithLabel> queryValues = new ArrayList<ValueWithLabel>();

    @Override
    public void acceptResponse(XmlListQueriesResponse response) {
        for (XmlQuery query : response.getQueryList()) {
            if (isValidQuery(query)) {
                Map<String, String> props = Collections.singletonMap(
                        "queryResults", Preconditions.checkNotNull(query
                                .getResults()).getUrl());
                queryValues.add(ValueWithLabel.create(getIdFromQueryUrl(Preconditions.checkNotNull(query.getUrl())),
                        Preconditions.checkNotNull(query.getTitle()), props));
            }
        }
    }

    private boolean isValidQuery(XmlQuery query) {
        XmlResults queryResults = query.getResults();
        return queryResults != null && queryResults.getUrl() != null && query.getUrl() != null && query.getTitle() != null;
    }

    private String getIdFromQueryUrl(String queryUrl) {
        // Example: a URL ending in /queries/Q1 gives id Q1. A URL with no slash is returned whole,
        // because lastIndexOf gives -1 and the substring starts at 0.
        return queryUrl.substring(queryUrl.lastIndexOf('/') + 1);
    }

    public List<ValueWithLabel> getQueries() {
        return queryValues;
    }

}
