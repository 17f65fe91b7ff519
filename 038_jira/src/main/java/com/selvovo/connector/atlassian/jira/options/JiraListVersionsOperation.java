/*
 * Lists the versions of the project set on the context artifact: getProject reads the PROJECT
 * attribute, and JiraVersionsRetriever fetches the versions by that project's id.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraListVersionsOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    @NonNull
    @Override
    public List<ValueWithLabel> listOptions(Field<?> field) {
        // A new mutable list is returned even when no project is known, so the result can be empty
        // but is never null.
        List<ValueWithLabel> versions = new ArrayList<>();
        ValueWithLabel project = getProject();
        if (project != null) {
            JiraVersionsRetriever retriever = new JiraVersionsRetriever(client);
            versions.addAll(retriever.getVersions(project.getId()));
        }
        return versions;
    }

    @Nullable
    private ValueWithLabel getProject() {
        // The schema is checked first, so an artifact whose schema has no PROJECT field yields
        // null, and thus no versions, instead of reading that attribute.
        if (getContext().getSchema().hasField(ArtifactFields.PROJECT)) {
            return getContext().getAttributeChecked(ArtifactFields.PROJECT);
        }
        return null;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
