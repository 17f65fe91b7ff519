/*
 * Supplies the options of a status field by fetching every status the server defines and turning
 * each into a value/label pair. Each call makes one blocking GET to "status" relative to the
 * client's base path, and the field argument is not consulted.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraStatusMeta;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListStatusesOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient restClient;

    @Blocking
    @Override
    @Nullable
    public List<ValueWithLabel> listOptions(Field<?> field) {
        // The response is read as an array, so the options keep the server's order.
        JiraStatusMeta[] jiraStatuses = restClient.createGet("status").execute(JiraStatusMeta[].class).getPayload();
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();
        for (JiraStatusMeta jiraStatus : jiraStatuses) {
            // The value is the status id and the label is its name, for example value "3" with
            // label "In Progress".
            options.add(ValueWithLabel.<String> create(jiraStatus.getId(), jiraStatus.getName()));
        }
        return options;
    }

}
