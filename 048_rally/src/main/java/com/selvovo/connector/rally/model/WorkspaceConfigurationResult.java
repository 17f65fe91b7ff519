/*
 * Gson result for a workspace configuration that adds the TimeZone string to the fields inherited
 * from Result.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

public class WorkspaceConfigurationResult extends Result {

    // Only include the fields we are interested in
    @SerializedName("TimeZone")
    private String timeZone;

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public String toString() {
        // The debug text lists the inherited name, labels, reference URI and object name, then the
        // time zone, which prints as null if the response had no TimeZone.
        return MoreObjects.toStringHelper(WorkspaceConfigurationResult.class).add("name", getName()).add("displayName", getDisplayName())
                .add("elementName", getElementName()).add("uri", getReferenceUri()).add("referenceObjectName", getReferenceObjectName())
                .add("timeZone", timeZone).toString();
    }
}
