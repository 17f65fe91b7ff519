/*
 * Converts a labelled value into the Jira model by keeping only its id; the label, the entity and
 * the field are all dropped.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraValueWithLabel;

import org.eclipse.jdt.annotation.Nullable;

class JiraValueWithLabelToModelConverter implements ToModelValueConverter<ValueWithLabel, JiraValueWithLabel> {

    @Override
    @Nullable
    public JiraValueWithLabel toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel valueWithLabel) {
        return new JiraValueWithLabel(valueWithLabel.getId());
    }

}
