package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A work item as answered by the work item REST API: its id, revision, field values keyed by
 * reference name and its relations.
 */
public class TfsWorkItem {

    @SerializedName(value = "id")
    private Long id;

    @SerializedName(value = "rev")
    private Long revision;

    @SerializedName(value = "fields")
    private Map<String, JsonElement> fields;

    @SerializedName(value = "relations")
    private List<TfsWorkItemRelation> relations;

    public TfsWorkItem() {
    }

    public Long getId() {
        return id;
    }

    public Long getRevision() {
        return revision;
    }

    /**
     * The value of a field: numbers, booleans and texts as the text the server sent, objects (such as identities) as
     * maps, null when the field is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T getField(String referenceName) {
        JsonElement value = fields != null ? fields.get(referenceName) : null;
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return (T) (value.isJsonPrimitive() ? value.getAsString() : new Gson().fromJson(value, Object.class));
    }

    public List<TfsWorkItemRelation> getRelations() {
        return relations != null ? relations : Collections.emptyList();
    }
}
