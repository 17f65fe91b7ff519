/*
 * Holds the target state of a work item transition, which Gson reads from the "to" key.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsTransitionTargetState {

    @SerializedName(value = "to")
    private String to;

    public TfsTransitionTargetState() {
    }

    public String getTo() {
        return to;
    }
}
