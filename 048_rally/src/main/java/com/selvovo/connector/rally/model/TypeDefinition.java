/*
 * Gson model of a type definition that keeps only its Parent reference from the JSON.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

/**
 * Schema information for a type.
 */
public class TypeDefinition {
    @SerializedName("Parent")
    private Reference parent;

    public Reference getParent() {
        return parent;
    }
}
