/*
 * One page of projects. A missing value array reads as an empty list, and its size serves as the
 * results size, so the inherited isEmpty is true for both a missing and an empty page.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsProjects extends TfsPageableCollection {

    @SerializedName(value = "value")
    private List<TfsProject> items;

    public TfsProjects() {
    }

    public List<TfsProject> getProjects() {
        return items != null ? items : Collections.emptyList();
    }

    @Override
    public int getResultsSize() {
        return getProjects().size();
    }
}
