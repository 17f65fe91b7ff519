package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Converter class for a {@link Artifact} to a Rally TimeEntryItem.
 */
public class RallyTimeEntryItemBuilder extends RallyAbstractBuilder {

    private final Date weekStartDate;

    public RallyTimeEntryItemBuilder(RestClient client, ArtifactRepository repository, Artifact artifact,
            Date weekStartDate) {
        super(client, repository, artifact);
        // Copies the date so later changes to the caller's Date do not affect it. weekStartDate
        // must be non-null.
        this.weekStartDate = new Date(weekStartDate.getTime());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selvovo.connector.rally.crud.RallyAbstractBuilder#build()
     */
    @Override
    public Map<String, Object> build() {
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        addFieldValueToMap(fieldMap, RallyFields.PROJECT);
        // Note: we must convert the date to a string for the correct date format
        fieldMap.put("WeekStartDate", convertDateValue(weekStartDate, "yyyy-MM-dd"));
        // WorkProduct is the Rally reference of the artifact this time entry belongs to.
        // WeekStartDate above is sent as a date only, such as "2020-03-02".
        fieldMap.put("WorkProduct", convertArtifactHandleValue(getArtifact().toHandle()));
        return fieldMap;
    }

    private Artifact getArtifact() {
        // The cast holds because the constructor only accepts an Artifact.
        return (Artifact) getEntity();
    }

}
