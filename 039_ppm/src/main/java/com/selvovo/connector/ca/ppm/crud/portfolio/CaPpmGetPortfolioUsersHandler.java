/*
 * Reads the people attached to a portfolio with a paged NSQL query and sorts them into managers
 * and stakeholders by each row's group code. getPortfolioUsers builds the filter and lets the SOAP
 * client feed every page to a fresh visitor. It then packs the visitor's two lists into a map
 * keyed by the portfolio's managers and stakeholders field templates. Rows whose group code
 * matches neither constant are dropped.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfolioUsersResponse;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfolioUsersResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmSearchPortfolioUsersRequestFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonHandleSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaPpmGetPortfolioUsersHandler {

    private final SoapClient soapClient;

    private final AuthenticationStateProvider authState;

    private final ArtifactService service;

    public CaPpmGetPortfolioUsersHandler(SoapClient soapClient, AuthenticationStateProvider authState,
            ArtifactService service) {
            this.soapClient = soapClient;
            this.authState = authState;
            this.service = service;
    }

    /**
     * The map always has both keys. A list is empty, not absent, when no row had that group code.
     */
    public Map<FieldTemplate<List<PersonHandle>>, List<PersonHandle>> getPortfolioUsers(Long portfolioInternalId) {
        CaPpmSearchPortfolioUsersRequestFilter filter = new CaPpmSearchPortfolioUsersRequestFilter();
        filter.setPortfolioInternalId(portfolioInternalId);
        CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.withFilter(filter);

        GetPortfolioUsersVisitor portfolioUsersVisitor = new GetPortfolioUsersVisitor(service);

        soapClient.doPagedCall(CaPpmGetPortfolioUsersResponse.class, request,
                new CaPpmPaginationStrategy<>(authState), portfolioUsersVisitor);

        Map<FieldTemplate<List<PersonHandle>>, List<PersonHandle>> portfolioUsers = new HashMap<>();
        portfolioUsers.put(CaPpmPortfolio.MANAGERS_TEMPLATE, portfolioUsersVisitor.getManagers());
        portfolioUsers.put(CaPpmPortfolio.STAKEHOLDERS_TEMPLATE, portfolioUsersVisitor.getStakeholders());
        return portfolioUsers;
    }

    private static final class GetPortfolioUsersVisitor extends SoapPageVisitor<CaPpmGetPortfolioUsersResponse> {

        /**
         * Compared by exact, case-sensitive string equality with each row's group code.
         */
        private static final String MANAGER_GROUP_CODE = "PfmPortfolioOwnerAuto";

        private static final String STAKEHOLDER_GROUP_CODE = "PfmPortfolioStakeholderAuto";

        private final ArtifactService service;

        private final List<PersonHandle> managers = new ArrayList<>();

        private final List<PersonHandle> stakeholders = new ArrayList<>();

        private GetPortfolioUsersVisitor(ArtifactService service) {
            this.service = service;
        }

        @Override
        public void acceptResponse(CaPpmGetPortfolioUsersResponse response) {
            List<CaPpmGetPortfolioUsersResponseRecord> records = response.getRecords();

            for (CaPpmGetPortfolioUsersResponseRecord record : records) {
                Long id = record.getUserResourceId();
                String name = record.getUserFullName();
                // A handle is built for every row before the group check, keyed by the user's
                // resource ID and shown with the full name. A row can match only one code, so a
                // user in both roles comes from two rows and yields two separate handles.
                PersonHandle portfolioUser = service.newPersonHandleBuilder()
                    .setAttribute(CaPpmPersonHandleSchema.INTERNAL_ID, id).displayName(name).create();

                if (isManager(record)) {
                    managers.add(portfolioUser);
                }
                if (isStakeholder(record)) {
                    stakeholders.add(portfolioUser);
                }
            }
        }

        /**
         * Calls equals on the row's group code, so a row with no group code throws
         * NullPointerException.
         */
        private boolean isManager(CaPpmGetPortfolioUsersResponseRecord record) {
            return record.getGroupCode().equals(MANAGER_GROUP_CODE);
        }

        private boolean isStakeholder(CaPpmGetPortfolioUsersResponseRecord record) {
            return record.getGroupCode().equals(STAKEHOLDER_GROUP_CODE);
        }

        private List<PersonHandle> getManagers() {
            return managers;
        }

        private List<PersonHandle> getStakeholders() {
            return stakeholders;
        }

    }
}
