/*
 * Fetches projects through the project handler with a default project filter, sorted by project
 * name ascending. Each record becomes an option valued by its internal ID and labelled by its
 * project name. The visitor gathers records across pages, and its list is returned as it is.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.crud.PpmGetProjectsHandler;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetProjectsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetProjectsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmProjectQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSortParameters;

import java.util.List;

import javax.inject.Inject;

/**
 * Retrieves options for the projects field.
 * 
 */
public class PpmProjectsOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private SoapClient soapClient;

    @Inject
    private AuthenticationStateProvider authState;

    /**
     * Static, so it depends on nothing in the operation; one instance is made per call, which
     * keeps results of separate calls apart.
     */
    private static final class CreateProjectOptionVisitor extends SoapPageVisitor<PpmGetProjectsResponse> {
        final List<ValueWithLabel> projectOptions = Lists.newArrayList();

        @Override
        public void acceptResponse(PpmGetProjectsResponse response) {
            for (PpmGetProjectsResponseRecord record : response.getRecords()) {
                // The value is the decimal internal ID, so 42 gives "42".
                projectOptions.add(ValueWithLabel.create(Long.toString(record.getInternalId()),
                                                         record.getProjectName()));
            }
        }
    }

    @Blocking
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        CreateProjectOptionVisitor createOptionVisitor = new CreateProjectOptionVisitor();
        // The handler is built per call from the injected client and authentication state, so
        // nothing is held between calls.
        PpmGetProjectsHandler projectHandler = new PpmGetProjectsHandler(soapClient, authState);
        // Sorting is requested on the projectname column; the visitor keeps arrival order, so the
        // options follow that sort.
        PpmSortParameters sortOrder = new PpmSortParameters("projectname", PpmSortParameters.SortDirection.ASCENDING);
        projectHandler.getProjects(
                PpmNsqlRequest.<PpmProjectQueryFilter> withFilterAndSort(new PpmProjectQueryFilter(), sortOrder),
                createOptionVisitor);
        return createOptionVisitor.projectOptions;
    }
}
