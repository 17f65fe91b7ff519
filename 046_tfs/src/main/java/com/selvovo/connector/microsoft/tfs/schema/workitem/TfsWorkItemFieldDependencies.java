package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Define which ARM fields depend on other fields.
 */
public final class TfsWorkItemFieldDependencies {
    /**
     * Define map of dependent field templates. The map is keys are dependent field templates and values are fields that
     * each depends on.
     */
    private static final Map<FieldTemplate<?>, FieldTemplate<?>> dependentFieldTemplatesMap = Collections
            .unmodifiableMap(initializeDependenciesMap());

    /**
     * Each key has exactly one parent. Collection leads to project; project leads to type,
     * component and iteration; type leads to priority, resolution, status and severity. Because a
     * map holds one value per key, a template can depend on only one other.
     */
    private static Map<FieldTemplate<?>, FieldTemplate<?>> initializeDependenciesMap() {
        final Map<FieldTemplate<?>, FieldTemplate<?>> dependenciesMap = new HashMap<>();
        dependenciesMap.put(ArtifactFields.PROJECT, TfsFieldTemplates.COLLECTION);
        dependenciesMap.put(ArtifactFields.TYPE, ArtifactFields.PROJECT);
        dependenciesMap.put(ArtifactFields.COMPONENT, ArtifactFields.PROJECT);
        dependenciesMap.put(TfsFieldTemplates.ITERATION, ArtifactFields.PROJECT);
        dependenciesMap.put(ArtifactFields.PRIORITY, ArtifactFields.TYPE);
        dependenciesMap.put(ArtifactFields.RESOLUTION, ArtifactFields.TYPE);
        dependenciesMap.put(ArtifactFields.STATUS, ArtifactFields.TYPE);
        dependenciesMap.put(ArtifactFields.SEVERITY, ArtifactFields.TYPE);
        return dependenciesMap;
    }

    /**
     * Given a field, get the field template that the provided field template is dependent upon.
     * @param field The field.
     * @return Returns null if no dependency is present, otherwise returns the field template depended upon.
     */
    @Nullable
    public static FieldTemplate<?> getDependsOnFieldTemplate(Field<?> field) {
        // A field with no template, or with a template not in the map, has no dependency and
        // yields null.
        FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
        if (fieldTemplate != null) {
            return dependentFieldTemplatesMap.get(fieldTemplate);
        }
        return null;
    }

    private TfsWorkItemFieldDependencies() {
        // Prevent instantiation
    }
}
