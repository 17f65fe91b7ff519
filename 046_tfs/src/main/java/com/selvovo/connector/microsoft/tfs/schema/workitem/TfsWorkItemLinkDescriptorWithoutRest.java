package com.selvovo.connector.microsoft.tfs.schema.workitem;

/**
 * Introduced as a simple struct to hold data describing a work item link relationship.
 */
public class TfsWorkItemLinkDescriptorWithoutRest extends TfsWorkItemLinkDescriptor {

    /**
     * Numeric link id kept in addition to the base values; the REST descriptor has no such id.
     */
    private final int id;

    public TfsWorkItemLinkDescriptorWithoutRest(int id, String name, String linkFieldId,
            boolean isSingleArtifactLink) {
        super(name, linkFieldId, isSingleArtifactLink);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
