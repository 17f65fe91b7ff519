/*
 * Gson fills the result from the "Workspace" JSON member, and that same result is returned as the
 * status object the RallyResponse contract asks for; both getters may return null.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceTimeZoneQueryResponse implements RallyResponse {

    @SerializedName("Workspace")
    @Nullable
    private WorkspaceTimeZoneQueryResult queryResult;

    @Nullable
    public WorkspaceTimeZoneQueryResult getQueryResult() {
        return queryResult;
    }

    @Override
    @Nullable
    public ResultStatus getStatusObject() {
        return getQueryResult();
    }
}
