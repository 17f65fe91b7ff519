/*
 * One page of test item search results, read by Gson from the "value" array of a response that the
 * TfsPageableCollection parent describes.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsTestItemSearchResultCollection extends TfsPageableCollection {

    @SerializedName(value = "value")
    private List<TfsTestItemSearchResult> items;

    public TfsTestItemSearchResultCollection() {
    }

    public List<TfsTestItemSearchResult> getTestItems() {
        return items != null ? items : Collections.emptyList();
    }

    /**
     * Gives the parent the number of results on this page. A missing array counts as zero.
     */
    @Override
    public int getResultsSize() {
        return getTestItems().size();
    }
}
