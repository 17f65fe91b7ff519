/*
 * Gson wrapper whose TypeDefinition JSON member maps to the definition; the field stays null if
 * absent.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

public class TypeDefinitionResponse {
    @SerializedName("TypeDefinition")
    private TypeDefinition typeDefinition;

    public TypeDefinition getTypeDefinition() {
        return typeDefinition;
    }

}
