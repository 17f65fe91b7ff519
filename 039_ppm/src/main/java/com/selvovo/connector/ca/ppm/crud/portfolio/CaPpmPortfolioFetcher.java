/*
 * Queries portfolios with paged NSQL calls in three ways: by formatted portfolio ID, by internal
 * ID taken from an artifact handle, and as a full listing. The single lookups share
 * fetchPortfolio, which asks for a single result and returns the first record kept by
 * CaPpmPortfolioCollector, so null means no match. The checked variants turn null into
 * ArtifactNotFoundException, while checkPortfolioDoesNotExist turns a match into
 * IllegalStateException. Listing uses CaPpmPortfoliosCollector, which gathers the records of all
 * pages.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfoliosResponse;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfoliosResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmPortfolioQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmPortfolioFetcher {

    private final SoapClient soapClient;

    private final AuthenticationStateProvider authState;

    public CaPpmPortfolioFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.authState = authState;
    }

    /**
     * Guard before a create. For ID P1 it throws "A portfolio with ID 'P1' already exists."; the
     * doubled quotes are MessageFormat's escape for a literal quote.
     */
    void checkPortfolioDoesNotExist(String portfolioId) {
        CaPpmGetPortfoliosResponseRecord portfolio = fetchPartialPortfolio(portfolioId);

        if (portfolio != null) {
            throw new IllegalStateException(
                    MessageFormat.format("A portfolio with ID ''{0}'' already exists.", portfolioId));
        }
    }

    @Nullable
    CaPpmGetPortfoliosResponseRecord fetchPartialPortfolio(String portfolioId) {
        CaPpmPortfolioQueryFilter filter = CaPpmPortfolioQueryFilter.partialByPortfolioId(portfolioId);
        return fetchPortfolio(filter);
    }

    /**
     * The partial and full variants differ only in the query type given to the filter, SEARCH or
     * RETRIEVE.
     */
    CaPpmGetPortfoliosResponseRecord fetchPartialPortfolioChecked(ArtifactHandle handle) {
        return fetchPortfolioChecked(handle, NsqlQueryType.SEARCH);
    }

    CaPpmGetPortfoliosResponseRecord fetchFullPortfolioChecked(ArtifactHandle handle) {
        return fetchPortfolioChecked(handle, NsqlQueryType.RETRIEVE);
    }

    /**
     * The handle must carry the internal ID attribute. A missing record becomes
     * ArtifactNotFoundException instead of null.
     */
    private CaPpmGetPortfoliosResponseRecord fetchPortfolioChecked(ArtifactHandle handle, NsqlQueryType search) {
        Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
        CaPpmGetPortfoliosResponseRecord portfolio = fetchPortfolio(CaPpmPortfolioQueryFilter.byInternalId(internalId, search));

        if (portfolio == null) {
            throw new ArtifactNotFoundException();
        }

        return portfolio;
    }

    /**
     * A new collector per call keeps each lookup's result separate from earlier ones.
     */
    private @Nullable CaPpmGetPortfoliosResponseRecord fetchPortfolio(CaPpmPortfolioQueryFilter filter) {
        CaPpmPortfolioCollector visitor = new CaPpmPortfolioCollector();

        soapClient.doPagedCall(CaPpmGetPortfoliosResponse.class,
                CaPpmNsqlRequest.forSingleResult(filter),
                new CaPpmPaginationStrategy<>(authState),
                visitor);

        return visitor.portfolio;
    }

    /**
     * Returns the records of every page in arrival order, or an empty list when there are none.
     */
    public List<CaPpmGetPortfoliosResponseRecord> listPortfolios() {
        CaPpmPortfoliosCollector visitor = new CaPpmPortfoliosCollector();
        CaPpmPortfolioQueryFilter filter = CaPpmPortfolioQueryFilter.forListPortfolios();

        soapClient.doPagedCall(CaPpmGetPortfoliosResponse.class,
                CaPpmNsqlRequest.withFilter(filter),
                new CaPpmPaginationStrategy<>(authState),
                visitor);

        return visitor.portfolios;
    }

}
