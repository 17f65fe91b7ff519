/*
 * Gson wrapper for the value array of identities. getIdentities never returns null; a missing
 * array gives an empty list.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsIdentities {

    @SerializedName(value = "value")
    private List<TfsIdentity> items;

    public TfsIdentities() {
    }

    public List<TfsIdentity> getIdentities() {
        return items != null ? items : Collections.emptyList();
    }
}
