/*
 * Supplies this field's options by fetching Xray test run statuses with one blocking GET through
 * the injected REST client. Each returned status object becomes a value with label. Ordering is
 * disabled, so the options keep the order the server returned.
 */
package com.selvovo.connector.atlassian.jira.options.xray;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRunStatus;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayListTestRunStatusOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    private static final String LIST_TEST_RUN_STATUS_URL = "/rest/raven/1.0/api/settings/teststatuses";

    @Override
    @Blocking
    @Nullable
    public List<ValueWithLabel> listOptions(Field<?> field) {
        // The body is read as an array of statuses, so the endpoint must answer with a JSON list.
        JiraXRayTestRunStatus[] jiraXRayTestRunStatuses = client.doGet(LIST_TEST_RUN_STATUS_URL, JiraXRayTestRunStatus[].class);
        return ValueWithLabels.fromObjects(jiraXRayTestRunStatuses);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
