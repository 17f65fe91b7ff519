/*
 * Page visitor that keeps the first record of a response, or null when the response is empty. Each
 * call overwrites the field, so after several pages only the last page's first record remains.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfoliosResponse;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfoliosResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmPortfolioCollector extends SoapPageVisitor<CaPpmGetPortfoliosResponse> {

    @Nullable
    CaPpmGetPortfoliosResponseRecord portfolio;

    @Override
    public void acceptResponse(CaPpmGetPortfoliosResponse response) {
        portfolio = response.getRecords().isEmpty() ? null : response.getRecords().get(0);
    }

}
