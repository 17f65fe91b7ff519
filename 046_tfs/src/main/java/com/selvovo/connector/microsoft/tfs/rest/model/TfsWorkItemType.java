/*
 * A work item type with its name and a map from each source state to its allowed target states.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TfsWorkItemType {

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "transitions")
    private Map<String, List<TfsTransitionTargetState>> transitions;

    public TfsWorkItemType() {
    }

    /**
     * Unlike the map getter, this returns null when the name was absent from the JSON.
     */
    public String getName() {
        return name;
    }

    public Map<String, List<TfsTransitionTargetState>> getTransitionSourceToTargets() {
        return transitions != null ? Collections.unmodifiableMap(transitions) : Collections.emptyMap();
    }

}
