/*
 * Page visitor that appends every record of each response to one list, so after a paged call it
 * holds the records of all pages in order. The list is never cleared, so each instance serves one
 * query.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfoliosResponse;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfoliosResponseRecord;

import java.util.ArrayList;
import java.util.List;

class CaPpmPortfoliosCollector extends SoapPageVisitor<CaPpmGetPortfoliosResponse> {

    List<CaPpmGetPortfoliosResponseRecord> portfolios = new ArrayList<>();

    @Override
    public void acceptResponse(CaPpmGetPortfoliosResponse response) {
        portfolios.addAll(response.getRecords());
    }

}
