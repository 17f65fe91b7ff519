/*
 * Carries the "WorkspaceConfiguration" reference that Gson reads from a workspace result, plus the
 * status data it inherits from ResultStatus; the reference may be null.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceTimeZoneQueryResult extends ResultStatus {

    @SerializedName("WorkspaceConfiguration")
    @Nullable
    private UriReference workspaceConfiguration;

    @Nullable
    public UriReference getResult() {
        return this.workspaceConfiguration;
    }
}
