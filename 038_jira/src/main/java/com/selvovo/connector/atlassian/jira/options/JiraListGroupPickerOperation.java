/*
 * Lists the Jira groups returned by the group picker endpoint as options, converted to
 * ValueWithLabel and kept in response order.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraGroupResponse;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListGroupPickerOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Override
    @Blocking
    @Nullable
    public List<ValueWithLabel> listOptions(Field<?> field) {
        // maxResults is Integer.MAX_VALUE, which is 2147483647, so one GET asks for every group
        // instead of a limited page.
        JiraGroupResponse response = client.createGet("{#basepath}/groups/picker?maxResults=" + Integer.MAX_VALUE)
                .execute(JiraGroupResponse.class).getPayload();
        // The group options in the payload become the option list directly, with no filtering.
        return ValueWithLabels.fromObjects(response.getGroupOptions());
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
