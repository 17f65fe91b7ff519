/*
 * Records on a field builder's managed fields which other field that builder depends on, adding at
 * most one dependency per apply call. apply chooses the rules by schema type. Transition schemas
 * give a dependency only to option fields: type depends on project, and every other option field
 * depends on type. Other schemas follow the project, type, status chain. When a system property
 * enables the legacy behaviour, eligible option fields in artifact schemas depend on status
 * instead of type.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraMultiValueWithLabelFieldConverter;

import org.eclipse.jdt.annotation.Nullable;

public class JiraDependencySolver {
    private final FieldBuilder<?, ?> builder;

    private final JiraFieldSchema schema;

    private final ManagedFields managedFields;

    private final JiraSchemaBuilder.JiraSchemaType schemaType;

    public JiraDependencySolver(FieldBuilder<?, ?> builder, JiraSchemaBuilder.JiraSchemaType schemaType,
            ManagedFields managedFields, JiraFieldSchema schema) {
        this.builder = builder;
        this.schemaType = schemaType;
        this.managedFields = managedFields;
        this.schema = schema;
    }

    public void apply() {
        if (schemaType == JiraSchemaBuilder.JiraSchemaType.TRANSITION_SCHEMA) {
            addTransitionSchemaDependency();
        } else {
            addDependency();
        }
    }

    /**
     * Fields without options get no dependency here. The type field depends on project, and any
     * other option field depends on type.
     */
    private void addTransitionSchemaDependency() {
        if (hasOptions()) {
            if (ArtifactFields.TYPE.equals(builder.getFieldTemplate())) {
                managedFields.addDependency(builder, ArtifactFields.PROJECT);
            } else {
                managedFields.addDependency(builder, ArtifactFields.TYPE);
            }
        }
    }

    /**
     * The status rule is checked first because it replaces the type dependency that getDependency
     * would otherwise return. When getDependency yields null, nothing is added.
     */
    private void addDependency() {
        if (isCandidateForStatusDependency()) {
            managedFields.addDependency(builder, ArtifactFields.STATUS);
        } else {
            FieldTemplate<?> dependency = getDependency();
            if (dependency != null) {
                managedFields.addDependency(builder, dependency);
            }
        }
    }

    private @Nullable
    FieldTemplate<?> getDependency() {
        // Checks run in this order, so project returns null even if it has options, and type and
        // status get their chain parents before the option rule is reached.
        if (ArtifactFields.PROJECT.equals(builder.getFieldTemplate())) {
            return null;
        }

        if (ArtifactFields.TYPE.equals(builder.getFieldTemplate())) {
            return ArtifactFields.PROJECT;
        }

        if (ArtifactFields.STATUS.equals(builder.getFieldTemplate())) {
            return ArtifactFields.TYPE;
        }

        // option fields, except the system labels field, depend on the type
        if (hasOptions() && !JiraMultiValueWithLabelFieldConverter.isSystemLabelsField(schema)) {
            return ArtifactFields.TYPE;
        }

        if (JiraFieldTemplates.X_RAY_PARENT_FOLDER.equals(builder.getFieldTemplate())) {
            return ArtifactFields.TYPE;
        }

        return null;
    }

    /**
     * Example: a custom select field in an artifact schema, with value type ValueWithLabel and no
     * system name, depends on status when the property is true. The type field is excluded because
     * its dependency is project. Labels, sprint and system fields in the specific-retrieval set
     * are excluded as well.
     */
    private boolean isCandidateForStatusDependency() {
        boolean isArtifactSchema = this.schemaType == JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA;
        FieldTemplate<?> dependency = getDependency();
        boolean hasNoConflictingDependency = dependency == null || dependency.equals(ArtifactFields.TYPE);
        boolean usesGenericOptionsApi = schema.getSystem() == null
                || !JiraGenericOptionsFieldPredicate.SPECIFIC_OPTIONS_RETRIEVAL_FIELD_TEMPLATES
                        .contains(builder.getFieldTemplate());
        boolean isSystemLabelField = JiraMultiValueWithLabelFieldConverter.isSystemLabelsField(schema);
        boolean isSprintField = JiraFieldTemplates.SPRINT.equals(builder.getFieldTemplate());
        return isLegacyStatusDependencyEnabled() && hasOptions() && isArtifactSchema && hasNoConflictingDependency
                && usesGenericOptionsApi && !isSystemLabelField && !isSprintField;
    }

    private boolean hasOptions() {
        // A field has options when its value type, or its component type, is ValueWithLabel.
        return this.builder.getType() == ValueWithLabel.class || this.builder.getComponentType() == ValueWithLabel.class;
    }

    public static boolean isLegacyStatusDependencyEnabled() {
        // Read on every call, so changing the system property takes effect at once.
        // Boolean.valueOf gives true only for the text true in any letter case, and false when the
        // property is unset.
        return Boolean.valueOf(System.getProperty("com.selvovo.atlassian.jira.legacyStatusDependency"));
    }
}
