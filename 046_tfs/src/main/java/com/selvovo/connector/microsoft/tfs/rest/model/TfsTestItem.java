package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.rest.json.DynamicAttributes;
import java.util.Map;

/**
 * A test management item (plan, suite, run, result or configuration) as answered by the test REST
 * API: its id and every other attribute by name.
 */
public class TfsTestItem {

    @SerializedName(value = "id")
    private Long id;

    @DynamicAttributes
    private Map<String, Object> attributes;

    public TfsTestItem() {
    }

    public Long getId() {
        return id;
    }

    public Object getAttribute(String name) {
        return attributes != null ? attributes.get(name) : null;
    }
}
