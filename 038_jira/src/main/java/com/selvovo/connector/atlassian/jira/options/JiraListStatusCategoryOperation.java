/*
 * Supplies field options from the Jira status categories: one GET to the statuscategory endpoint
 * under the base path returns an array, and ValueWithLabels.fromObjects converts that array into
 * the option list.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraStatusMeta;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListStatusCategoryOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        JiraStatusMeta[] categories = client.createGet("{#basepath}/statuscategory") //
                .execute(JiraStatusMeta[].class) //
                .getPayload();

        return ValueWithLabels.fromObjects(categories);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // No ordering is requested, so the categories are not re-sorted here.
        return OptionsOrdering.none();
    }
}
