package com.selvovo.connector.microsoft.tfs.rest.model;

import java.util.Collections;
import java.util.Map;

/**
 * A relation of a work item, identified by its rel and url.
 */
public class TfsWorkItemRelation {

    /**
     * Stays null until setAttributes is called; getAttributes hides that behind an empty map.
     */
    private Map<String, String> attributes;

    private final String rel;

    private final String url;

    public static final String RELATION_COMMENT_LABEL = "comment";

    public TfsWorkItemRelation(String rel, String url) {
        this.rel = rel;
        this.url = url;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getRel() {
        return rel;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getAttributes() {
        // Read-only view over the caller's map, so later changes to that map still show through.
        return attributes == null ? Collections.<String, String> emptyMap() : Collections.unmodifiableMap(attributes);
    }

    /**
     * Answers if the relation rel, url and label are exactly same.
     */
    public boolean hasSameUrlRelAndLabel(TfsWorkItemRelation otherRelation) {
        String myComment = getAttributes().get(RELATION_COMMENT_LABEL);
        String otherComment = otherRelation.getAttributes().get(RELATION_COMMENT_LABEL);

        // Comments must both be absent or be exactly equal, case-sensitive, unlike rel and url.
        return hasSameUrlRel(otherRelation) && ((myComment == null && otherComment == null) || (myComment != null
                && myComment.equals(otherComment)));
    }

    /**
     * Answers if the relation rel and url are same.
     */
    public boolean hasSameUrlRel(TfsWorkItemRelation otherRelation) {
        // Throws NullPointerException if this relation's rel or url is null.
        return rel.equalsIgnoreCase(otherRelation.getRel()) && url.equalsIgnoreCase(otherRelation.getUrl());
    }

}
