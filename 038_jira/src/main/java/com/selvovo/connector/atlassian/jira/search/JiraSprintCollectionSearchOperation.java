/*
 * Lists a project's sprints as search results, and runs only under the JiraIsSprint condition. The
 * project's boards are retrieved first. For each board its sprints are paged in, and each sprint
 * becomes a partial artifact passed to the visitor. The callbacks are nested, board consumer to
 * sprint consumer to result visitor, so results stream out as pages arrive. Boards whose project
 * lacks the Sprints feature produce no sprints and do not fail the search.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsSprint;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraBoardsRetriever;
import com.selvovo.connector.atlassian.jira.model.JiraBoard;
import com.selvovo.connector.atlassian.jira.model.JiraSprint;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStandardFields;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.function.Consumer;

import javax.inject.Inject;

@ConditionalOperation(JiraIsSprint.class)
public class JiraSprintCollectionSearchOperation extends SearchArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {

        Consumer<JiraBoard> boardVisitor = board -> processBoard(visitor, board);

        // The search reaches the visitor only through boardVisitor, and no list of boards or
        // sprints is built.
        JiraBoardsRetriever.requestSprintBoardsByProject(client, getProjectId(searchDefinition), boardVisitor);
    }

    private String getProjectId(SearchDefinition searchDefinition) {
        // getAttributeChecked requires PROJECT to be set. It is assumed to hold a
        // ValueWithLabel.
        return searchDefinition.getAttributeChecked(ArtifactFields.PROJECT).getId();
    }

    private void processBoard(SearchResultVisitor visitor, JiraBoard board) {
        Consumer<JiraSprint> sprintVisitor = sprint -> accept(sprint, visitor);

        // The retriever catches the sprints-not-supported exception for a board and logs it, so a
        // search continues with the next board.
        JiraSprintsRetriever.getSprintsForBoard(client, board, sprintVisitor);
    }

    private void accept(JiraSprint sprint, SearchResultVisitor visitor) {
        // Each sprint gets a fresh builder, so no field values carry over from one result to the
        // next.
        PartialArtifactBuilder artifactBuilder = partialArtifactBuilder();
        convert(sprint, artifactBuilder);
        visitor.accept(artifactBuilder);
    }

    private void convert(JiraSprint sprint, PartialArtifactBuilder artifactBuilder) {
        ToEntityValueConversion conversion = conversions.forEntity(artifactBuilder);
        conversion.convert(sprint.getName()).applyTo(ArtifactFields.SUMMARY);
        // The sprint ID is used both as the formatted ID and as the issue ID field.
        conversion.convert(sprint.getId()).applyTo(ArtifactFields.FORMATTED_ID);
        conversion.convert(sprint.getId()).applyTo(JiraFieldTemplates.ISSUE_ID);
        // Tags the artifact with the SPRINT API descriptor instead of the one used for issues.
        conversion.convert(JiraHandleStrategy.ApiDescriptor.SPRINT).applyTo(JiraFieldTemplates.API_ID);
        // The whole sprint object is handed to the conversion, which derives the revision value
        // from it.
        conversion.convert(sprint).applyTo(ArtifactFields.REVISION);
    }

    private PartialArtifactBuilder partialArtifactBuilder() {
        // Field objects are built again for every sprint, unlike the standard issue search, which
        // builds them once per search.
        final Field<Revision> revisionField = JiraStandardFields.newRevisionField().create();
        final Field<String> summaryField = JiraStandardFields.newSummaryField().create();
        final Field<String> formattedIdField = JiraStandardFields.newFormattedIdField().create();

        return partialArtifactBuilder(revisionField, summaryField, formattedIdField);
    }

}
