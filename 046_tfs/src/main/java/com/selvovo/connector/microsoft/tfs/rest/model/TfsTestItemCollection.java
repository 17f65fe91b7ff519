package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsTestItemCollection {

    @SerializedName(value = "value")
    private List<TfsTestItem> items;

    public TfsTestItemCollection() {
    }

    public List<TfsTestItem> getTestItems() {
        return items != null ? items : Collections.emptyList();
    }

    /**
     * The one item of a collection that must hold exactly one, as answered for a single created item.
     */
    public TfsTestItem getSingleTestItemChecked() {
        List<TfsTestItem> testItems = getTestItems();
        if (testItems.size() != 1) {
            throw new IllegalStateException("Expected one test item but got " + testItems.size());
        }
        return testItems.get(0);
    }
}
