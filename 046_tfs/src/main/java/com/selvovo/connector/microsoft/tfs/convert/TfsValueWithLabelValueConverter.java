/*
 * Converts TFS work item field values to ValueWithLabel options and back. When reading,
 * string-typed fields are resolved by label and other fields by id. A special case covers a value
 * equal to the work item's project id that is not a known option id: it is resolved by the project
 * name instead. Semicolon-separated text becomes a list of id-only values. When writing, the
 * option id is returned, except that a GUID stored in the project field is mapped to the numeric
 * project id found in the client's refreshed project list.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.microsoft.tfs.core.clients.workitem.fields.FieldType;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class TfsValueWithLabelValueConverter {

    /**
     * For example, "a;;b" yields "a" and "b", because the empty piece between the separators is
     * filtered out.
     */
    public static final String MULTI_VALUE_SEPARATOR = ";";
    /**
     * Used with matches(), so the whole id must be the 8-4-4-4-12 hex form, with no braces or
     * surrounding text.
     */
    private static final Pattern GUID_PATTERN = Pattern
            .compile("[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}");
    private final ArtifactOptionsProvider optionsProvider;

    public TfsValueWithLabelValueConverter(ArtifactOptionsProvider optionsProvider) {
        this.optionsProvider = optionsProvider;
    }

    @Nullable
    @SuppressWarnings("rawtypes")
    ValueWithLabel toValueWithLabel(final Field tfsField, final com.selvovo.artifacts.schema.Field<?> field,
            MutableEntity context) {
        // A null value returns null before any options are fetched.
        if (tfsField.getValue() == null) {
            return null;
        }

        return getValueWithLabel(tfsField, field, context);
    }

    @SuppressWarnings("rawtypes")
    private ValueWithLabel getValueWithLabel(final Field tfsField, final com.selvovo.artifacts.schema.Field<?> field,
            MutableEntity context) {
        ArtifactOptions options = optionsProvider.getOptions(context, field);
        // Any value type is turned into text here; for example, an Integer 42 becomes "42" for the
        // lookups below.
        String tfsValue = String.valueOf(tfsField.getValue());

        // Only STRING fields are looked up by label; every other type goes through the id checks
        // below.
        if (tfsField.getFieldDefinition().getFieldType().equals(FieldType.STRING)) {
            return options.getOrCreateByLabel(tfsValue);
        } else if (isHierarchyRootNodeWithUnexpectedId(options, tfsField, tfsValue)) {
            // The value is the project id, standing for the hierarchy root node; resolve it by the project name.
            return options.getOrCreateByLabel(tfsField.getWorkItem().getProject().getName());
        }

        return options.getOrCreateById(tfsValue);
    }

    @SuppressWarnings("rawtypes")
    private boolean isHierarchyRootNodeWithUnexpectedId(ArtifactOptions options, final Field tfsField, String tfsValue) {
        // hasById is tested first, so the project-name fallback applies only when no option has
        // this id. For example, value "7", no option with id "7" and project id 7 resolves by the
        // project's name.
        return !options.hasById(tfsValue)
                && String.valueOf(tfsField.getWorkItem().getProject().getID()).equals(tfsValue);
    }

    List<ValueWithLabel> toListOfValueWithLabel(@Nullable Object tfsFieldValue) {
        if (tfsFieldValue == null) {
            return Collections.emptyList();
        }

        // Pieces are trimmed after the empty filter, and each one becomes a ValueWithLabel built
        // from the text alone.
        return Arrays.asList(String.valueOf(tfsFieldValue).split(MULTI_VALUE_SEPARATOR)).stream()
                .filter(item -> !item.isEmpty()).map(value -> ValueWithLabel.create(value.trim()))
                .collect(Collectors.toList());
    }

    @Nullable
    Object toTfsValue(com.selvovo.artifacts.schema.Field<ValueWithLabel> field, Artifact artifact,
            WorkItemClient client) {
        ValueWithLabel value = artifact.getAttribute(field);

        if (value == null) {
            return null;
        }

        // Both conditions must hold; a GUID-shaped id in any other field, or a non-GUID project
        // id, is returned unchanged.
        if (isGuid(value.getId()) && field.getIdentity().equals(TfsFieldBuilders.project().getIdentity())) {
            return getId(value.getId(), client);
        }

        return value.getId();
    }

    private static boolean isGuid(String id) {
        return GUID_PATTERN.matcher(id).matches();
    }

    private static String getId(String guid, WorkItemClient client) {
        // The cache is refreshed on every call, before the project list is read.
        client.refreshCache();
        Project[] projects = client.getProjects().getProjects();

        // The project's int id is returned as its decimal string.
        return Integer.toString(getProjectByGuid(guid, projects).getID());
    }

    private static Project getProjectByGuid(String guid, Project[] projects) {
        for (Project project : projects) {
            // Plain equals, so the comparison is case-sensitive against getGUIDString's form.
            if (guid.equals(project.getGUID().getGUIDString())) {
                return project;
            }
        }

        // Reached only when no project in the list has this GUID.
        throw new ConnectorException(MessageFormat.format("Project with GUID {0} not found.", guid));
    }

}
