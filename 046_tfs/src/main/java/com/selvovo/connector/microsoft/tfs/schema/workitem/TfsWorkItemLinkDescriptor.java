package com.selvovo.connector.microsoft.tfs.schema.workitem;

/**
 * Introduced as a simple struct to hold data describing a work item link relationship.
 */
public class TfsWorkItemLinkDescriptor {
    /**
     * All values are final and set only in the constructor, so a descriptor never changes after
     * creation.
     */
    private final String name;
    private final String linkFieldId;
    private final boolean isSingleArtifactLink;

    /**
     * Values are stored as given, with no null checks.
     */
    public TfsWorkItemLinkDescriptor(String name, String linkFieldId, boolean isSingleArtifactLink) {
        this.name = name;
        this.linkFieldId = linkFieldId;
        this.isSingleArtifactLink = isSingleArtifactLink;
    }

    public String getName() {
        return name;
    }

    public String getLinkFieldId() {
        return linkFieldId;
    }

    public boolean isSingleArtifactLink() {
        return isSingleArtifactLink;
    }
}
