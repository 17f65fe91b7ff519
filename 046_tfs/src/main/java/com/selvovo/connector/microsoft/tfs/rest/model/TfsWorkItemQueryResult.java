/*
 * Result of a work item query, holding either a flat list of item references or a list of
 * source/target relation pairs, told apart by queryType. Callers check isWorkItemRelationQuery to
 * pick which getter to read. Both getters return an empty list when their array was absent.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class TfsWorkItemQueryResult {

    @SerializedName(value = "queryType")
    private String queryType;

    @SerializedName(value = "workItems")
    private List<TfsWorkItemReference> workItems;

    @SerializedName(value = "workItemRelations")
    private List<TfsWorkItemReferenceLink> workItemRelations;

    public TfsWorkItemQueryResult() {
    }

    /**
     * Builds a flat result; the relations list stays null and so reads as empty.
     */
    public TfsWorkItemQueryResult(List<TfsWorkItemReference> workItemReferences) {
        this.queryType = "flat";
        this.workItems = workItemReferences;
    }

    public TfsWorkItemQueryResult(String queryType, List<TfsWorkItemReferenceLink> workItemRelations) {
        this.queryType = queryType;
        this.workItemRelations = workItemRelations;
    }

    public boolean isWorkItemRelationQuery() {
        return "workItemLink".equalsIgnoreCase(queryType);
    }

    public List<TfsWorkItemReference> getWorkItems() {
        return Optional.ofNullable(workItems).orElse(Collections.emptyList());
    }

    public List<TfsWorkItemReferenceLink> getWorkItemRelations() {
        return Optional.ofNullable(workItemRelations).orElse(Collections.emptyList());
    }

}
