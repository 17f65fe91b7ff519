/*
 * Turns each issue in a page of Jira search results into a partial artifact and hands it to the
 * search visitor. For every issue a fresh builder is taken from the supplier and the issue is
 * checked. Only usable issues get their revision, summary, key, id and API descriptor written onto
 * the builder before the visitor receives it. Issues with no update time, or with an archive date,
 * are logged at debug level and dropped.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;
import com.selvovo.connector.atlassian.jira.model.JiraSearchIssue;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes a page of Jira search results and passes them on to the visitor method that was provided to the
 * {@link SearchArtifactOperation}
 */
class JiraStandardSearchPageVisitor extends PageVisitor<JiraIssueSearchResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraStandardSearchPageVisitor.class);
    /**
     * Called once per issue in acceptResponse, so no two issues share a builder.
     */
    private final Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier;
    private final Conversions conversions;
    private final SearchArtifactOperation.SearchResultVisitor visitor;

    JiraStandardSearchPageVisitor(Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier,
            Conversions conversions, SearchArtifactOperation.SearchResultVisitor visitor) {
        this.partialArtifactBuilderSupplier = partialArtifactBuilderSupplier;
        this.conversions = conversions;
        this.visitor = visitor;
    }

    @Override
    public void acceptResponse(JiraIssueSearchResult response) {
        for (JiraSearchIssue partialIssue : response.getIssues()) {
            PartialArtifactBuilder builder = partialArtifactBuilderSupplier.get();
            convertOnto(partialIssue, builder);
        }
    }

    private void convertOnto(JiraSearchIssue partialIssue, PartialArtifactBuilder builder) {
        // The update time becomes the revision, so an issue without one cannot be represented and
        // never reaches the visitor.
        if (partialIssue.getUpdated() == null) {
            // sanity check
            LOGGER.debug("Failed to convert issue {} during search. Revision was null.", partialIssue.getId());
            return;
        }
        if (partialIssue.getArchivedDate() != null) {
            // archived issues may still be returned by the search, so filter them out
            LOGGER.debug("Skipping issue {} during search. The issue is archived.", partialIssue.getId());
            return;
        }

        // All values pass through the conversion bound to this builder rather than being set as
        // raw attributes.
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        conversion.convert(partialIssue.getUpdated()).applyTo(ArtifactFields.REVISION);
        conversion.convert(partialIssue.getSummary()).applyTo(ArtifactFields.SUMMARY);
        // The Jira key becomes the formatted id, and the issue id is stored separately for later
        // lookups.
        conversion.convert(partialIssue.getKey()).applyTo(ArtifactFields.FORMATTED_ID);
        conversion.convert(partialIssue.getId()).applyTo(JiraFieldTemplates.ISSUE_ID);
        // The JIRA descriptor tags the artifact as coming from the standard issue API; the
        // non-standard visitors pass other descriptors.
        conversion.convert(JiraHandleStrategy.ApiDescriptor.JIRA).applyTo(JiraFieldTemplates.API_ID);
        // The visitor gets the builder only after every field above is set.
        visitor.accept(builder);
    }
}
