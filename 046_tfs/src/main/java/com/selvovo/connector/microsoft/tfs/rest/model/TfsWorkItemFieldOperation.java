package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * One operation of a JSON patch document sent to update a work item: add, replace, remove or test
 * a value at a path.
 */
public class TfsWorkItemFieldOperation {

    @SerializedName(value = "op")
    private final String op;

    @SerializedName(value = "path")
    private final String path;

    @SerializedName(value = "value")
    private final Object value;

    public TfsWorkItemFieldOperation(String op, String path, Object value) {
        this.op = op;
        this.path = path;
        this.value = value;
    }

    public String getOp() {
        return op;
    }

    public String getPath() {
        return path;
    }

    public Object getValue() {
        return value;
    }
}
