package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;

/**
 * Capability flags a connector reports for a schema scope, obtained from
 * ArtifactService#getArtifactServiceCapabilities. Callers check the matching flag before the
 * operation: supportsUpdateArtifact before updateArtifact, supportsCreateAttachment before
 * createAttachment, supportsTransitions before performTransition, and supportsQueryLanguageSearch
 * before newQueryLanguageBuilder. This class is not designed to be extended by clients.
 */
@NoExtend
public abstract class ArtifactServiceCapabilities {

    /**
     * return true if the artifact repository has more than second-granularity
     * regarding revision-time.
     */
    public abstract boolean supportsSubSecondRevisionResolution();

    /**
     * Returns true if this connector supports creating an artifact.
     */
    public abstract boolean supportsCreateArtifact();

    /**
     * Returns true if this connector supports retrieving an artifact.
     */
    public abstract boolean supportsRetrieveArtifact();

    /**
     * Returns true if this connector supports updating an artifact.
     */
    public abstract boolean supportsUpdateArtifact();

    /**
     * Returns true if this connector supports deleting an artifact.
     */
    public abstract boolean supportsDeleteArtifact();

    /**
     * Returns true if this connector supports creating an attachment.
     */
    public abstract boolean supportsCreateAttachment();

    /**
     * Returns true if this connector supports retrieving an attachment.
     */
    public abstract boolean supportsRetrieveAttachment();

    /**
     * Returns true if this connector supports deleting an attachment.
     */
    public abstract boolean supportsDeleteAttachment();

    /**
     * Returns true if this connector detects whether an update might be stale.
     */
    public abstract boolean supportsStaleArtifactDetection();

    /**
     * return true if this connector can provide an artifact schema.
     */
    public abstract boolean supportsArtifactSchema();

    /**
     * return true if this connector can provide a worklog schema.
     */
    public abstract boolean supportsWorklogSchema();

    /**
     * return true if this connector supports transitions.
     */
    public abstract boolean supportsTransitions();

    /**
     * Supports retrieval of the artifact workflow for a schema scope.
     */
    public abstract boolean supportsArtifactWorkflowRetrieval();

    /**
     * return true if this connector's search facility supports sorted
     * collections.
     */
    public abstract boolean supportsSortedCollectionSearch();

    /**
     * For a given search type, returns true if the server returns the results
     * in modification time order.
     */
    public abstract boolean supportsSearchResultsInModificationOrder(SearchType searchType);

    /**
     * Return true if this connection supports creating test steps.
     */
    public abstract boolean supportsCreateTestSteps();

    /**
     * Return true if the query language search is supported.
     */
    public abstract boolean supportsQueryLanguageSearch();

    /**
     * Return true if the field supports change detection.
     */
    public abstract boolean supportsChangeDetection(Field<?> field);
}
