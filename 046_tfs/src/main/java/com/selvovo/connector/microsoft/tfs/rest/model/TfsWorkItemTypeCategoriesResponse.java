/*
 * Holds the categories list, which Gson binds by the field name "value" itself; the getter returns
 * a read-only view or an empty list.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import java.util.Collections;
import java.util.List;

public class TfsWorkItemTypeCategoriesResponse {

    private List<TfsWorkItemTypeCategory> value;

    public TfsWorkItemTypeCategoriesResponse() {
    }

    public List<TfsWorkItemTypeCategory> getWorkItemTypeCategories() {
        return this.value != null ? Collections.unmodifiableList(this.value) : Collections.emptyList();
    }

}
