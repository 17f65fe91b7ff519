/*
 * Holds the per-schema state shared by the field converters: schema type, issue type, project,
 * custom field names and repository-derived settings. Those settings are read once from the
 * repository state at construction. The context also records which Jira field id each field
 * template and standard field has been bound to, so converters can detect a template that would
 * map to a second field. Only those two dictionaries change after construction.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraAttachmentSupport;
import com.selvovo.connector.atlassian.jira.model.JiraIssueType;
import com.selvovo.connector.atlassian.jira.model.JiraSchemaEntry;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class JiraConverterContext {

    private final JiraSchemaBuilder.JiraSchemaType schemaType;
    private final JiraAttachmentSupport attachmentSupport;

    @Nullable
    private final JiraServerIssueType type;

    @Nullable
    private final ValueWithLabel project;

    private final List<JiraIssueType> availableTypes;

    /**
     * A private copy of the caller's map. Null means no names are known, and the lookups then
     * return null or fall back to the raw id.
     */
    @Nullable
    private final Map<String, String> customFieldIdToName;

    /**
     * Template to bound field id, filled only by setFieldTemplate.
     */
    private final Map<FieldTemplate<?>, String> fieldTemplateDictionary = new HashMap<FieldTemplate<?>, String>();
    /**
     * Standard field identity to bound field id. This lets two different templates sharing one
     * standard field be detected as duplicates.
     */
    private final Map<String, String> standardFieldDictionary = new HashMap<String, String>();

    private final Long maximumTestFieldCharacterLength;

    private final boolean isAgileApiSupported;

    private final boolean isJiraCloud;

    public JiraConverterContext(RepositoryStateProvider repositoryStateProvider,
                                JiraSchemaBuilder.JiraSchemaType schemaType,
                                @Nullable List<JiraIssueType> availableTypes, @Nullable JiraServerIssueType type, @Nullable ValueWithLabel project,
                                @Nullable Map<String, String> customFieldIdToName) {
        this.schemaType = schemaType;
        this.type = type;
        this.customFieldIdToName = customFieldIdToName == null ? null : new HashMap<String, String>(
                customFieldIdToName);
        this.project = project;

        RepositoryState repositoryState = repositoryStateProvider.get();
        this.isAgileApiSupported = repositoryState.get(JiraRepositoryStateKeys.AGILE_API_SUPPORT);
        // A repository state without the cloud key counts as not cloud, instead of being read.
        this.isJiraCloud = repositoryState.hasStateFor(JiraRepositoryStateKeys.IS_JIRA_STANDARD_CLOUD)
                && repositoryState.get(JiraRepositoryStateKeys.IS_JIRA_STANDARD_CLOUD);

        maximumTestFieldCharacterLength = repositoryStateProvider.get().get(
                JiraRepositoryStateKeys.TEXT_SIZE_LIMIT);
        attachmentSupport = repositoryState.get(JiraRepositoryStateKeys.ATTACHMENT_SUPPORT);

        // An explicit list is frozen as an immutable copy. Otherwise the types cached in the
        // repository state are used through an unchecked cast.
        if (availableTypes != null) {
            this.availableTypes = ImmutableList.copyOf(availableTypes);
        } else {
            this.availableTypes = (List) repositoryState.get(JiraRepositoryStateKeys.ISSUE_TYPES);
        }
    }

    @Nullable
    public String getCustomFieldLabel(String id) {
        // For example, id "10020" is looked up as "customfield_10020"; an unknown id gives null.
        String customFieldId = "customfield_" + id;
        if (customFieldIdToName != null && customFieldIdToName.containsKey(customFieldId)) {
            return Preconditions.checkNotNull(customFieldIdToName).get(customFieldId);
        }
        return null;
    }

    public String getLabel(JiraSchemaEntry jiraSchema) {
        // Unlike getCustomFieldLabel, the schema id is used as-is, and an unknown id is returned
        // as its own label.
        if (customFieldIdToName != null && customFieldIdToName.containsKey(jiraSchema.getId())) {
            return Preconditions.checkNotNull(customFieldIdToName).get(jiraSchema.getId());
        }
        return jiraSchema.getId();
    }

    public Long getMaximumTestFieldCharacterLength() {
        return maximumTestFieldCharacterLength;
    }

    public JiraSchemaBuilder.JiraSchemaType getSchemaType() {
        return schemaType;
    }

    public JiraAttachmentSupport getAttachmentSupport() {
        return attachmentSupport;
    }

    @Nullable
    public JiraServerIssueType getIssueType() {
        return type;
    }

    @Nullable
    public ValueWithLabel getProject() {
        return project;
    }

    public List<JiraIssueType> getAvailableIssueTypes() {
        // Throws if neither the constructor argument nor the repository state supplied a type
        // list.
        return Preconditions.checkNotNull(availableTypes);
    }

    /**
     * A later call for the same template or standard field overwrites the earlier binding.
     */
    public void setFieldTemplate(FieldTemplate<?> fieldTemplate, @Nullable String fieldId) {
        String nonNullIdFieldId = nullToString(fieldId);
        fieldTemplateDictionary.put(fieldTemplate, nonNullIdFieldId);

        StandardField standardField = fieldTemplate.getStandardField();
        if (standardField != null) {
            standardFieldDictionary.put(standardField.getIdentity(), nonNullIdFieldId);
        }
    }

    /**
     * Returns true when the standard field or the template is already bound to a different id.
     * Example: after setFieldTemplate(T, "customfield_1"), checking (T, "customfield_2") gives
     * true, (T, "customfield_1") gives false, and an unbound template gives false.
     */
    public boolean hasDuplicateTemplate(FieldTemplate<?> fieldTemplate, @Nullable String fieldId) {
        String nonNullIdFieldId = nullToString(fieldId);
        StandardField standardField = fieldTemplate.getStandardField();
        if (standardField != null && standardFieldDictionary.get(standardField.getIdentity()) != null
                && !nonNullIdFieldId.equals(standardFieldDictionary.get(standardField.getIdentity()))) {
            return true;
        }

        return fieldTemplateDictionary.get(fieldTemplate) != null
                && !fieldTemplateDictionary.get(fieldTemplate).equals(nonNullIdFieldId);
    }

    /**
     * Maps null to the text "null", so null ids can be stored and compared. Two null ids therefore
     * count as the same field.
     */
    private String nullToString(@Nullable String fieldId) {
        if (fieldId == null) {
            // Use a non-null placeholder value
            return "null";
        }
        return fieldId;
    }

    public boolean isAgileApiSupported() {
        return isAgileApiSupported;
    }


    public boolean isJiraCloud() {
        return isJiraCloud;
    }
}
