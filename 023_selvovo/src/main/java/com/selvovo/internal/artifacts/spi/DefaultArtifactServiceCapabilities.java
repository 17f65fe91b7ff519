/*
 * Answers capability queries for an artifact service from three inputs fixed at construction.
 * Those are a set of supported capability flags, a per-field change detection helper, and the
 * search types whose results can come in modification order. Most supports methods are a single
 * membership test on one flag. The two search ordering answers come from the search-type set, and
 * change detection is delegated per field.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactServiceCapabilities;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.QueryLanguageCapabilities;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.internal.artifacts.search.DefaultQueryLanguageSearchDefinitionFactory;

import java.util.Set;

public class DefaultArtifactServiceCapabilities extends ArtifactServiceCapabilities {
    /**
     * An immutable copy, so later changes to the caller's set do not alter the answers;
     * ImmutableSet.copyOf also rejects a null set or null elements.
     */
    private final Set<CapabilitySupport> supportedCapabilities;
    private final ChangeDetectionSupportCapabilities changeDetectionCapabilities;
    /**
     * Stored as passed, after a null check; it backs both supportsSortedCollectionSearch and
     * supportsSearchResultsInModificationOrder.
     */
    private final Set<SearchType> searchTypesWithModificationOrderSupport;

    public DefaultArtifactServiceCapabilities(Set<CapabilitySupport> supportedCapabilities,
            ChangeDetectionSupportCapabilities changeDetectionCapabilities,
            Set<SearchType> searchTypesWithModificationOrderSupport) {
        this.supportedCapabilities = ImmutableSet.copyOf(supportedCapabilities);
        this.changeDetectionCapabilities = Preconditions.checkNotNull(changeDetectionCapabilities);
        this.searchTypesWithModificationOrderSupport = Preconditions.checkNotNull(searchTypesWithModificationOrderSupport);
    }

    @Override
    public boolean supportsSubSecondRevisionResolution() {
        return isSupported(CapabilitySupport.SUBSECOND_REVISION);
    }

    @Override
    public boolean supportsStaleArtifactDetection() {
        return isSupported(CapabilitySupport.STALE_ARTIFACT_DETECTION);
    }

    @Override
    public boolean supportsCreateArtifact() {
        return isSupported(CapabilitySupport.ARTIFACT_CREATION);
    }

    @Override
    public boolean supportsRetrieveArtifact() {
        return isSupported(CapabilitySupport.ARTIFACT_RETRIEVAL);
    }

    @Override
    public boolean supportsUpdateArtifact() {
        return isSupported(CapabilitySupport.ARTIFACT_UPDATE);
    }

    @Override
    public boolean supportsDeleteArtifact() {
        return isSupported(CapabilitySupport.ARTIFACT_DELETION);
    }

    @Override
    public boolean supportsCreateAttachment() {
        return isSupported(CapabilitySupport.ATTACHMENT_CREATION);
    }

    @Override
    public boolean supportsRetrieveAttachment() {
        return isSupported(CapabilitySupport.ATTACHMENT_RETRIEVAL);
    }

    @Override
    public boolean supportsDeleteAttachment() {
        return isSupported(CapabilitySupport.ATTACHMENT_DELETION);
    }

    @Override
    public boolean supportsArtifactSchema() {
        return isSupported(CapabilitySupport.ARTIFACT_SCHEMA);
    }

    @Override
    public boolean supportsWorklogSchema() {
        return isSupported(CapabilitySupport.WORKLOG_SCHEMA);
    }

    @Override
    public boolean supportsTransitions() {
        return isSupported(CapabilitySupport.TRANSITIONS);
    }

    @Override
    public boolean supportsArtifactWorkflowRetrieval() {
        return isSupported(CapabilitySupport.ARTIFACT_WORKFLOW_RETRIEVAL);
    }

    /**
     * True when any search type in the modification-order set has COLLECTION as its standard type,
     * and false for an empty set. It does not consult supportedCapabilities.
     */
    @Override
    public boolean supportsSortedCollectionSearch() {
        return searchTypesWithModificationOrderSupport.stream()
                .filter(s -> s.getStandardSearchType() == StandardSearchType.COLLECTION).findAny()
                .isPresent();
    }

    @Override
    public boolean supportsCreateTestSteps() {
        return isSupported(CapabilitySupport.TEST_STEP_CREATION);
    }

    @Override
    public boolean supportsQueryLanguageSearch() {

        return isSupported(CapabilitySupport.QUERY_LANGUAGE_SEARCH);
    }

    /**
     * A null field fails with NullPointerException before reaching the helper.
     */
    @Override
    public boolean supportsChangeDetection(Field<?> field) {
        Preconditions.checkNotNull(field, "field must not be null.");
        return changeDetectionCapabilities.supportsChangeDetection(field);
    }

    /**
     * The query language search type is refused with IllegalArgumentException, and the message
     * points callers to QueryLanguageCapabilities. Any other type is answered by membership in the
     * modification-order set, so a type not in the set gives false.
     */
    @Override
    public boolean supportsSearchResultsInModificationOrder(SearchType searchType) {
        Preconditions.checkArgument(searchType != DefaultQueryLanguageSearchDefinitionFactory.QUERY_LANGUAGE_SEARCH_TYPE,
                "searchType must not be for %s. To determine ordering support, use %s",
                QueryLanguageSearchDefinition.class.getSimpleName(),
                QueryLanguageCapabilities.class.getSimpleName());
        return searchTypesWithModificationOrderSupport.contains(searchType);
    }

    /**
     * Example: a set holding only ARTIFACT_RETRIEVAL makes supportsRetrieveArtifact true and every
     * other flag-based method false.
     */
    private boolean isSupported(CapabilitySupport capability) {
        return supportedCapabilities.contains(capability);
    }
}
