/*
 * Gson model of a server error body. Fields whose JSON type may vary are held as Object and turned
 * into strings by asString. The message getter returns an empty string instead of null.
 * customProperties carries the rule validation errors.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The error body a TFS server answers with a failed request.
 */
public class TfsErrorResponse {

    @SerializedName(value = "$id")
    private Object id;

    @SerializedName(value = "innerException")
    private Object innerException;

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "typeName")
    private String typeName;

    @SerializedName(value = "typeKey")
    private String typeKey;

    @SerializedName(value = "errorCode")
    private Object errorCode;

    @SerializedName(value = "eventId")
    private Object eventId;

    @SerializedName(value = "customProperties")
    private TfsCustomProperties customProperties;

    public TfsErrorResponse() {
    }

    public String getMessage() {
        return message != null ? message : "";
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public TfsCustomProperties getCustomProperties() {
        return customProperties;
    }

    public String getId() {
        return asString(id);
    }

    public String getInnerException() {
        return asString(innerException);
    }

    public String getErrorCode() {
        return asString(errorCode);
    }

    public String getEventId() {
        return asString(eventId);
    }

    /**
     * Gson reads a JSON number into an Object field as a Double, so 42 would print as 42.0. A
     * Double with no fractional part is therefore printed through longValue, giving 42; any other
     * value uses toString, and null stays null.
     */
    private static String asString(Object value) {
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value != null ? value.toString() : null;
    }
}
