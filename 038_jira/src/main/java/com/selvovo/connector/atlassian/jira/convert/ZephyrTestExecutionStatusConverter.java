/*
 * Builds a ZephyrExecutionStatus from the id of a labelled value; the label, entity and field are
 * ignored.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecutionStatus;

import org.eclipse.jdt.annotation.Nullable;

class ZephyrTestExecutionStatusConverter implements ToModelValueConverter<ValueWithLabel, ZephyrExecutionStatus> {

    @Override
    public @Nullable ZephyrExecutionStatus toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
        return new ZephyrExecutionStatus(value.getId());
    }

}
