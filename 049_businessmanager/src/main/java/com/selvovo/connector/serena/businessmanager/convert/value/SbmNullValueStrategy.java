package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Conversion between entity null and model null.
 * <p>
 * SBM validation does not like null values
 */
public class SbmNullValueStrategy implements NullValueStrategy {

    @Nullable
    @Override
    public Object toEntityNullValue(Entity context, Field<?> path) {
        // Checked first, so any multi-value field, including one on the project template, becomes
        // an empty list.
        if (path.isMultiValue()) {
            return Collections.emptyList();
        }

        // Single-value project fields get an explicit "no projects" value instead of null.
        if (ArtifactFields.PROJECT.equals(path.getFieldTemplate())) {
            return SbmConstants.NO_PROJECTS_VALUE_WITH_LABEL;
        }

        return null;
    }

    @Nullable
    @Override
    public Object toModelNullValue(Entity context, Field<?> path, Type modelType) {
        // List and Map model types always get empty collections, before any field-template or type
        // rule is tried.
        if (modelType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) modelType;
            if (parameterizedType.getRawType().equals(List.class)) {
                return Collections.emptyList();
            } else if (parameterizedType.getRawType().equals(Map.class)) {
                return Collections.emptyMap();
            }
        }
        // Checked before the Long/Double/RichText cases, so the issue type template always maps to
        // "None" whatever its type.
        if (SbmFieldTemplates.ISSUE_TYPE.equals(path.getFieldTemplate())) {
            // special case for issue type.
            return "None";
        } else if (Long.class.equals(path.getType()) && modelType == SbmFieldValue.class) {
            // Painful special case. SBM requires MAX_INTEGER be used to represent na
            // For Double, it's MAX_UNSIGNED_INTEGER
            return new SbmFieldValue(String.valueOf(Integer.MAX_VALUE));
        } else if (Double.class.equals(path.getType()) && modelType == SbmFieldValue.class) {
            // Painful special case. SBM requires MAX_INTEGER be used to represent na
            // For Double, it's MAX_UNSIGNED_INTEGER
            return new SbmFieldValue("4294967295");
        } else if (RichText.class.equals(path.getType()) && modelType == String.class) {
            // model code expects non-null
            return "";
        }

        return null;
    }

}
