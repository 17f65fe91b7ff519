/*
 * Lists the statuses available to the issue type held in the operation context. One request
 * returns the project's issue types, each with its statuses. Only types whose id matches the
 * context type's id are kept, and their statuses become options in server order.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.condition.JiraIsNonVersionSprintArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(JiraIsNonVersionSprintArtifact.class)
public class JiraListStatusByTypeOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Override
    public @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        JiraServerIssueType[] jiraTypes = client.createGet("{#basepath}/project/{#project}/statuses").execute(
                JiraServerIssueType[].class)
                .getPayload();

        return getOptionsFromTypeStatuses(jiraTypes);
    }

    private List<ValueWithLabel> getOptionsFromTypeStatuses(JiraServerIssueType[] jiraTypes) {
        ValueWithLabel type = getContext().getAttributeChecked(ArtifactFields.TYPE);
        String typeId;
        // When this property is present, its value is compared with the server's type ids instead
        // of the type attribute's own id.
        if (type.hasProperty("issue-type-id")) {
            typeId = type.getProperty("issue-type-id");
        } else {
            typeId = type.getId();
        }

        // If no issue type matches, the result is an empty list rather than null.
        List<ValueWithLabel> options = new ArrayList<>();
        for (JiraServerIssueType issueType : jiraTypes) {
            // Every returned type is checked rather than stopping at the first match, so statuses
            // from several types sharing the id would all be added.
            if (issueType.getId().equals(typeId)) {
                options.addAll(ValueWithLabels.fromObjects(issueType.getStatuses()));
            }
        }
        return options;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
