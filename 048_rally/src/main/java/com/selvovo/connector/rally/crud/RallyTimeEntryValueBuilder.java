/*
 * Builds the POST field map for a Rally time entry value from one worklog. The start field goes
 * through the base class conversion, the hours come from the worklog's duration, and TimeEntryItem
 * links the value to the week entry passed in.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.schema.RallyWorklogSchema;

import java.util.HashMap;
import java.util.Map;

/**
 * Converter class for a {@link Worklog} to a Rally TimeEntryValue.
 */
public class RallyTimeEntryValueBuilder extends RallyAbstractBuilder {
    private final Reference weekEntry;

    public RallyTimeEntryValueBuilder(RestClient client, ArtifactRepository repository, Worklog worklog,
            Reference weekEntry) {
        super(client, repository, worklog);
        // Stored without a null check; its reference URI becomes the TimeEntryItem value in
        // build().
        this.weekEntry = weekEntry;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selvovo.connector.rally.crud.RallyAbstractBuilder#build()
     */
    @Override
    public Map<String, Object> build() {
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        addFieldValueToMap(fieldMap, WorklogFields.START);
        fieldMap.put(RallyWorklogSchema.WORKLOG_HOURS.getIdentity(), getHoursValue());
        fieldMap.put("TimeEntryItem", weekEntry.getReferenceUri());
        return fieldMap;
    }

    private String getHoursValue() {
        // The duration attribute is read with the checked accessor and cast to Duration, then
        // formatted by the shared duration converter.
        Duration duration = (Duration) getEntity().getAttributeChecked(WorklogFields.DURATION);
        return convertDurationValue(duration);
    }

}
