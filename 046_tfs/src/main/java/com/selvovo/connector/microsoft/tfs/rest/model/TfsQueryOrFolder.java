/*
 * Gson model of a node in the saved-query tree, which is either a folder with children or a query
 * with its wiql text. Every getter hides missing JSON: strings become "", children become an empty
 * list, and the two flags become false. So a node without isFolder reads as a query, and a node
 * without children reads as a leaf.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsQueryOrFolder {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "path")
    private String path;

    @SerializedName(value = "wiql")
    private String wiql;

    @SerializedName(value = "children")
    private List<TfsQueryOrFolder> children;

    @SerializedName(value = "isFolder")
    private Boolean folder;

    @SerializedName(value = "hasChildren")
    private Boolean hasChildren;

    public TfsQueryOrFolder() {
    }

    public String getId() {
        return id != null ? id : "";
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getPath() {
        return path != null ? path : "";
    }

    public String getWiql() {
        return wiql != null ? wiql : "";
    }

    public List<TfsQueryOrFolder> getChildren() {
        return children != null ? children : Collections.<TfsQueryOrFolder> emptyList();
    }

    /**
     * Boolean.TRUE.equals maps both null and false to false, so a missing flag never throws on
     * unboxing.
     */
    public boolean isFolder() {
        return Boolean.TRUE.equals(folder);
    }

    /**
     * hasChildren reads the JSON flag alone and does not look at getChildren, so the two can
     * disagree.
     */
    public boolean hasChildren() {
        return Boolean.TRUE.equals(hasChildren);
    }
}
