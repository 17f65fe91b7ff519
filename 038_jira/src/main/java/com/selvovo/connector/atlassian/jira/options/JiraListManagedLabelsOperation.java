/*
 * Lists managed label options for a field, scoped to the project in the operation context. The
 * project id comes from the project attribute's "project-id" property or, failing that, from a
 * project lookup by key. A plaintext config request then decides whether labels are global or
 * project-scoped, which picks the items URL. All pages of items are flattened into one option list
 * sorted by label.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraManagedLabel;
import com.selvovo.connector.atlassian.jira.model.JiraProject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListManagedLabelsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        String projectId = getProjectIdChecked();
        return listOptions(projectId, field);
    }

    private String getProjectIdChecked() {
        ValueWithLabel projectVwl = getContext()
                .getAttributeChecked(ArtifactFields.PROJECT);
        // Reading the property avoids a REST round trip when the context already carries the
        // project id.
        if (projectVwl.hasProperty("project-id")) {
            return projectVwl.getProperty("project-id");
        } else {
            return fetchProjectId(projectVwl.getId());
        }
    }

    private String fetchProjectId(String projectKey) {
        // Here the project attribute's id is used as the key in the path; a reply without an id
        // fails the whole listing with ConnectorException.
        JiraProject project = this.client //
                .doGet("{#basepath}" + MessageFormat.format("/project/{0}", projectKey), JiraProject.class);
        String projectId = project.getId();
        if (projectId == null) {
            throw new ConnectorException("ID not found for project " + projectKey + ".");
        }
        return projectId;
    }

    private List<ValueWithLabel> listOptions(String projectId, Field<?> field) {
        // The labelit base path must be set before getUrl runs, because the config request in
        // globalScopeLabelsAreUsed and the paged items request are both relative to it.
        this.client = this.client.withBasePath("/rest/labelit/1.0");
        String fieldId = field.getIdentity();
        String url = getUrl(projectId, fieldId);
        // Each list element is one page's array; pages stay in order and are concatenated below.
        List<JiraManagedLabel[]> allLabels = this.client.doGetPaged(url, //
                JiraManagedLabel[].class, new JiraManagedLabelPaginationStrategy(url));
        List<ValueWithLabel> options = new ArrayList<>();
        for (JiraManagedLabel[] pageOfLabels : allLabels) {
            options.addAll(ValueWithLabels.fromObjects(pageOfLabels));
        }
        return options;
    }

    private String getUrl(String projectId, String fieldId) {
        if (globalScopeLabelsAreUsed(projectId, fieldId)) {
            // Global scope leaves out projectId, so the same labels are requested whatever the
            // project.
            return MessageFormat.format("/items?customFieldId={0}", fieldId);
        } else {
            return MessageFormat.format("/items?customFieldId={0}&projectId={1}", fieldId, projectId);
        }
    }

    private boolean globalScopeLabelsAreUsed(String projectId, String fieldId) {
        String scope = this.client // 
                .with(new ResponseProcessor(new PlaintextDeserializer())) //
                .createGet("/config?projectId={projectId}&customField={fieldId}", projectId, fieldId) //
                .execute(String.class) //
                .getPayload();
        // An empty body counts the same as "global"; any other value adds the projectId filter to
        // the items URL.
        return scope.isEmpty() || scope.equals("global");
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }
}
