/*
 * Converts each result in a Rally query response page into a partial artifact and hands it to a
 * search result visitor. acceptResponse reads the artifact type once from the search definition
 * and passes each result to acceptArtifact. acceptArtifact picks a summary, reads the workspace
 * and drops results lacking a version, object id or formatted id. buildArtifact fills a new
 * builder with workspace, type, summary, revision, object id and formatted id through the
 * conversions.
 */
package com.selvovo.connector.rally.search;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.RallyQueryResponse;
import com.selvovo.connector.rally.model.RallyWorkspaceDomainObjectResult;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

/**
 * Page visitor that turns Rally query results into partial artifacts.
 * 
 * @param <S>
 *            the result type
 * @param <T>
 *            the query response type
 */
public class RallyPageVisitor<S extends RallyWorkspaceDomainObjectResult, T extends RallyQueryResponse<S>> extends
        PageVisitor<T> {

    /**
     * Receives each artifact that passes the checks in acceptArtifact as soon as it is built, in
     * response order, with nothing buffered.
     */
    private final SearchArtifactOperation.SearchResultVisitor visitor;

    private final SearchDefinition searchDefinition;

    /**
     * Used only as a template: each result gets its own builder from newEmptyBuilder rather than
     * writing into this one.
     */
    private final PartialArtifactBuilder baseBuilder;
    private final Conversions conversions;

    public RallyPageVisitor(SearchArtifactOperation.SearchResultVisitor visitor, SearchDefinition searchDefinition,
            PartialArtifactBuilder builder, Conversions conversions) {
        this.visitor = visitor;
        this.searchDefinition = searchDefinition;
        baseBuilder = builder;
        this.conversions = conversions;
    }

    @Override
    public void acceptResponse(T response) {
        // extract type of results from type attribute of search definition
        ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
        // The type read above is applied to every result of the page.
        for (S rallyArtifact : response.getResults()) {
            acceptArtifact(rallyArtifact, type);
        }
    }

    /**
     * Visible for testing. Passes the result to the visitor if it has a revision, id and formatted id.
     */
    @VisibleForTesting
    void acceptArtifact(RallyWorkspaceDomainObjectResult rallyArtifact, ValueWithLabel type) {
        // for test case results the summary is taken from the "Build" attribute
        String summary = getSummary(rallyArtifact);

        ValueWithLabel workspace = searchDefinition.getAttributeChecked(RallyFieldTemplates.WORKSPACE);

        Long revision = rallyArtifact.getObjectVersion();
        Long id = rallyArtifact.getObjectId();
        String formattedID = rallyArtifact.getFormattedId();
        // Results missing any of the three values are skipped without notice; the checks also keep
        // the unboxing into buildArtifact's long parameters from throwing.
        if (revision != null && id != null && formattedID != null) {
            PartialArtifactBuilder partialArtifactBuilder = buildArtifact(summary, revision, id, workspace, type,
                    formattedID);
            visitor.accept(partialArtifactBuilder);
        }
    }

    private String getSummary(RallyWorkspaceDomainObjectResult rallyArtifact) {
        // Test case results take the raw "Build" attribute, which may be null; other types require
        // a reference name and throw NullPointerException without one, even for results the id
        // checks would later skip.
        return RallyType.isTestCaseResult(searchDefinition) ? (String) rallyArtifact.getAttributes().get("Build")
                : Preconditions.checkNotNull(rallyArtifact.getReferenceObjectName());
    }

    public PartialArtifactBuilder buildArtifact(String summary, long revision, long objectId, ValueWithLabel workspace,
            ValueWithLabel type, String formattedID) {
        PartialArtifactBuilder builder = baseBuilder.newEmptyBuilder();

        builder.setAttribute(RallyFieldTemplates.WORKSPACE, workspace);
        builder.setAttribute(ArtifactFields.TYPE, type);
        // The conversion is created for this builder; each convert(...).applyTo(field) call
        // targets one field of it.
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        conversion.convert(summary).applyTo(ArtifactFields.SUMMARY);
        conversion.convert(revision).applyTo(ArtifactFields.REVISION);
        conversion.convert(objectId).applyTo(RallyFieldTemplates.OBJECT_ID);
        conversion.convert(formattedID).applyTo(ArtifactFields.FORMATTED_ID);
        return builder;
    }
}
