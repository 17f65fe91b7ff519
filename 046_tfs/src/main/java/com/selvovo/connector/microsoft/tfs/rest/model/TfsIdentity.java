/*
 * Gson model of one identity: its id, two display names, and a nested properties object with
 * account, domain and mail. The getters return the raw fields, so any of them, properties
 * included, may be null.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsIdentity {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "customDisplayName")
    private String customDisplayName;

    @SerializedName(value = "providerDisplayName")
    private String providerDisplayName;

    @SerializedName(value = "properties")
    private TfsIdentityProperties properties;

    public TfsIdentity() {
    }

    public String getId() {
        return id;
    }

    public String getCustomDisplayName() {
        return customDisplayName;
    }

    public String getProviderDisplayName() {
        return providerDisplayName;
    }

    public TfsIdentityProperties getProperties() {
        return properties;
    }
}
