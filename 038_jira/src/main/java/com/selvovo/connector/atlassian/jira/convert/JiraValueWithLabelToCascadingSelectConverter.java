/*
 * Converts the parent option of a cascading select field into the Jira cascading select model. It
 * pairs the parent's label with the label of the child option, which is read from the dependent
 * field that JiraSchemas finds for this field in the entity's schema.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraCascadingSelectFieldValue;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import org.eclipse.jdt.annotation.Nullable;

class JiraValueWithLabelToCascadingSelectConverter
        implements ToModelValueConverter<ValueWithLabel, JiraCascadingSelectFieldValue> {

    @Override
    @Nullable
    public JiraCascadingSelectFieldValue toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
        Field<ValueWithLabel> dependentField = JiraSchemas.getCascadingSelectDependentField(entity.getSchema(), field);
        
        // The child label stays null both when the schema has no dependent field and when the
        // entity has no value for it.
        String childLabel = null;
        if (dependentField != null) {
            ValueWithLabel childValue = entity.getAttribute(dependentField);
            childLabel = childValue == null ? null : childValue.getLabel();
        }
        
        return new JiraCascadingSelectFieldValue(value.getLabel(), childLabel);
    }

}
