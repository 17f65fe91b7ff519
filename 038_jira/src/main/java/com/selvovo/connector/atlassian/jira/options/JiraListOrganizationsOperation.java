/*
 * Lists service desk organizations as field options from a single request to the organization
 * endpoint, sending the experimental-API opt-in header. A permission denial is logged and turned
 * into an empty list, so the field just has no options. Other exceptions propagate from
 * listOptions. Options keep the server's order.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraOrganizationsResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List Organizations
 */
public class JiraListOrganizationsOperation extends ListFieldOptionsOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraListOrganizationsOperation.class);

    @Inject
    private RestClient client;

    @Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        try {
            // due to the experimental nature of the organization api, we need
            // to send an optin header
            final RestRequest request = client.createGet("/rest/servicedeskapi/organization");
            // The header has to be set on the request before execute is called, since execute
            // sends the request as configured at that point.
            request.httpHeader("X-ExperimentalApi", "opt-in");

            final JiraOrganizationsResponse response = request.execute(JiraOrganizationsResponse.class)
                    .getPayload();
            return ValueWithLabels.fromObjects(response.getOrganizations());
        } catch (PermissionDeniedException e) {
            LOGGER.warn("Unable to list options for Organizations due to insufficient permission", e);
            // Returns an empty list rather than null, so callers see a field with no options
            // instead of a missing result.
            return Collections.emptyList();
        }
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
