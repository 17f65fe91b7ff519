/*
 * Immutable value describing one work item link type: reference name, display name, and whether it
 * is enabled, tree-shaped and forward-directed. TfsWorkItemRelationType::toWorkItemLinkMetadata
 * produces it for the link retriever.
 */
package com.selvovo.connector.microsoft.tfs.repository;

public class TfsWorkItemLinkMetadata {

    private final String referenceName;
    private final String name;
    private final boolean enabled;
    private final boolean isTreeTopology;
    private final boolean isForward;

    public TfsWorkItemLinkMetadata(String referenceName, String name, boolean enabled, boolean isTreeTopology,
            boolean isForward) {
        super();
        this.referenceName = referenceName;
        this.name = name;
        this.enabled = enabled;
        this.isTreeTopology = isTreeTopology;
        this.isForward = isForward;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTreeTopology() {
        return isTreeTopology;
    }

    /**
     * Exposed as isForwardLink, while the field and constructor parameter are named isForward.
     */
    public boolean isForwardLink() {
        return isForward;
    }

}
