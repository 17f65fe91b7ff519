/*
 * Looks up the links between portfolios and their investments with a paged NSQL query and turns
 * each returned row into links. Both public methods build a filter and start a fresh visitor. The
 * SOAP client then feeds that visitor every page through the pagination strategy, and the method
 * reads one of the visitor's two lists. Each row yields a portfolio container link, and it yields
 * an investment link only when its investment type is an asset or a project. The visitor's lists
 * grow across pages, so one visitor serves only one query.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfolioInvestmentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfolioInvestmentsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmSearchPortfolioInvestmentsRequestFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetPortfolioInvestmentsHandler {

    private final SoapClient soapClient;

    private final AuthenticationStateProvider authState;

    private final ArtifactService service;

    public CaPpmGetPortfolioInvestmentsHandler(SoapClient soapClient, AuthenticationStateProvider authState,
            ArtifactService service) {
            this.soapClient = soapClient;
            this.authState = authState;
            this.service = service;
    }

    /**
     * Filters only by portfolio, so the rows cover every investment of that portfolio. Rows of any
     * other type are dropped, so the result can be shorter than the row count. The portfolio links
     * built from the same rows are ignored.
     */
    public List<ArtifactLink> getInvestmentsByPortfolio(Long portfolioInternalId) {
        CaPpmSearchPortfolioInvestmentsRequestFilter filter = new CaPpmSearchPortfolioInvestmentsRequestFilter();
        filter.setPortfolioInternalId(portfolioInternalId);
        CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.withFilter(filter);

        GetPortfolioInvestmentsVisitor portfolioInvestmentsVisitor = new GetPortfolioInvestmentsVisitor(service);

        soapClient.doPagedCall(CaPpmGetPortfolioInvestmentsResponse.class,
                request, new CaPpmPaginationStrategy<>(authState),
                portfolioInvestmentsVisitor);

        return portfolioInvestmentsVisitor.getInvestments();
    }

    /**
     * Narrows the query by both the internal ID and the type's ID, then returns one container link
     * per row. The investment links built along the way are ignored. Nothing removes duplicates,
     * so a portfolio returned in several rows appears several times.
     */
    public List<ContainerLink> getPortfoliosByInvestment(Long investmentInternalId, ValueWithLabel investmentType) {
        CaPpmSearchPortfolioInvestmentsRequestFilter filter = new CaPpmSearchPortfolioInvestmentsRequestFilter();
        filter.setInvestmentInternalId(investmentInternalId);
        filter.setInvestmentType(investmentType.getId());
        CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.withFilter(filter);

        GetPortfolioInvestmentsVisitor portfolioInvestmentsVisitor = new GetPortfolioInvestmentsVisitor(service);

        soapClient.doPagedCall(CaPpmGetPortfolioInvestmentsResponse.class,
                request, new CaPpmPaginationStrategy<>(authState),
                portfolioInvestmentsVisitor);

        return portfolioInvestmentsVisitor.getPortfolios();
    }

    /**
     * Each acceptResponse call appends to both lists, so after a paged call they hold the rows of
     * every page in arrival order.
     */
    private static final class GetPortfolioInvestmentsVisitor
            extends SoapPageVisitor<CaPpmGetPortfolioInvestmentsResponse> {

        private final ArtifactService service;

        private final List<ArtifactLink> investments = new ArrayList<>();

        private final List<ContainerLink> portfolios = new ArrayList<>();

        public GetPortfolioInvestmentsVisitor(ArtifactService service) {
            this.service = service;
        }

        @Override
        public void acceptResponse(CaPpmGetPortfolioInvestmentsResponse response) {
            List<CaPpmGetPortfolioInvestmentsResponseRecord> records = response.getRecords();

            // The builder is bound to this service's connector and repository. Each link starts
            // from newEmptyBuilder instead of adding attributes to this shared builder.
            ArtifactHandleBuilder handleBuilder = ArtifactHandle.builder(service.getConnector(),
                    service.getRepository());

            for (CaPpmGetPortfolioInvestmentsResponseRecord record : records) {
                ValueWithLabel type = resolveType(record.getInvestmentType());

                // Only asset and project rows get an investment link. For those rows the
                // investment ID must be present, because checkNotNull throws NullPointerException
                // on a null ID and fails the whole call.
                if (type != null) {
                    investments.add(buildInvestmentLink(handleBuilder,
                            Preconditions.checkNotNull(record.getInvestmentInternalId()), type));
                }

                // Every row adds a portfolio link, including rows whose investment type was not
                // recognised.
                portfolios.add(buildPortfolioLink(handleBuilder, record));
            }
        }

        /**
         * The handle carries only the internal ID and the resolved type, for example ID 5001 with
         * the project type.
         */
        private ArtifactLink buildInvestmentLink(ArtifactHandleBuilder handleBuilder, Long investmentInternalId,
                ValueWithLabel type) {
            ArtifactHandleBuilder newHandleBuilder = handleBuilder.newEmptyBuilder();
            newHandleBuilder.setAttribute(CaPpmArtifactFields.ID, investmentInternalId);
            newHandleBuilder.setAttribute(ArtifactFields.TYPE, type);
            return ArtifactLink.create(newHandleBuilder.create());
        }

        /**
         * The target handle always uses the portfolio type, and the link summary is the row's
         * portfolio name.
         */
        private ContainerLink buildPortfolioLink(ArtifactHandleBuilder handleBuilder,
                CaPpmGetPortfolioInvestmentsResponseRecord record) {
            ArtifactHandle handle = handleBuilder.newEmptyBuilder()
                .setAttribute(CaPpmArtifactFields.ID, record.getPortfolioInternalId())
                .setAttribute(ArtifactFields.TYPE, CaPpmPortfolio.PORTFOLIO_TYPE)
                .create();
            return ContainerLink.newBuilder().summary(record.getPortfolioName()).target(handle).create();
        }

        /**
         * Compares the raw string with the asset and project type IDs. Any other value, including
         * null, returns null.
         */
        private @Nullable ValueWithLabel resolveType(String type) {
            if (CaPpmAsset.ASSET_TYPE.getId().equals(type)) {
                return CaPpmAsset.ASSET_TYPE;
            }
            if (CaPpmProject.PROJECT_TYPE.getId().equals(type)) {
                return CaPpmProject.PROJECT_TYPE;
            }
            return null;
        }

        private List<ArtifactLink> getInvestments() {
            return investments;
        }

        private List<ContainerLink> getPortfolios() {
            return portfolios;
        }

    }
}
