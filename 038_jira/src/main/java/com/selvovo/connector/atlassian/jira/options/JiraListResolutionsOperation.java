/*
 * Lists every resolution the server reports as field options from one request to the resolution
 * endpoint, keeping the server's order; the field argument is not used.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraSelectOption;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListResolutionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Blocking
    @Override
    public @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        // No paging or filtering is applied: whatever the single response holds becomes the option
        // list.
        return ValueWithLabels.fromObjects(client.doGet("{#basepath}/resolution", JiraSelectOption[].class));
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
