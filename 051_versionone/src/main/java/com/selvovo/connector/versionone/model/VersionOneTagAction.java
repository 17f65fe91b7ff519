/*
 * One Gson-serialized tag change, written as idref (the tag value) and act (the action name).
 */
package com.selvovo.connector.versionone.model;

import com.google.gson.annotations.SerializedName;

public class VersionOneTagAction {

    @SerializedName("idref")
    private final String tagValue;

    @SerializedName("act")
    private final String act;

    public VersionOneTagAction(String tagValue, VersionOneAsset.MultiValueUpdateAction act) {
        this.tagValue = tagValue;
        // Stores the action's name string rather than the enum constant itself.
        this.act = act.getActionName();
    }

}
