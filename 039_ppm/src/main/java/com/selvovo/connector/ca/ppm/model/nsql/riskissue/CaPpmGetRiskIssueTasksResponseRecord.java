/*
 * Query-result row for a link to a task: the target type is fixed and the id comes from the row.
 */
package com.selvovo.connector.ca.ppm.model.nsql.riskissue;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

public class CaPpmGetRiskIssueTasksResponseRecord extends CaPpmGenericObjectRecord implements CaPpmRiskIssueLink {

    @Override
    public ValueWithLabel getTargetType() {
        return CaPpmTask.TASK_TYPE;
    }

    @Override
    public Long getTargetInternalId() {
        // The lowercase "targetinternalid" key is parsed as a decimal long, and
        // NumberFormatException is thrown for non-numeric text.
        return Long.parseLong(getFieldValueChecked("targetinternalid"));

    }
}
