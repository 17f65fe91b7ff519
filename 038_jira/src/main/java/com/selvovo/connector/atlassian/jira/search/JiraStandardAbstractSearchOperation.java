/*
 * The shared base for JQL-driven issue searches. Subclasses supply the query through getJqlQuery.
 * This class runs it through the standard search handler, and a page visitor turns each result
 * page into partial artifacts for the result visitor. When Jira rejects an unknown issue type, the
 * error is replaced with one pointing the user to the Service Desk type mappings.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStandardFields;

import java.text.MessageFormat;
import java.util.function.Supplier;

import javax.inject.Inject;

abstract class JiraStandardAbstractSearchOperation extends SearchArtifactOperation {

    @Inject
    RestClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected void performSearch(SearchDefinition typedCollection, SearchResultVisitor visitor) {
        // The page visitor gets a supplier, so each result gets a fresh builder, while the three
        // field objects are created once per performSearch call.
        PageVisitor<JiraIssueSearchResult> pageVisitor = new JiraStandardSearchPageVisitor(
                partialArtifactBuilderSupplier(),
                conversions,
                visitor);

        try {
            new JiraStandardSearchArtifactHandler(client).performSearch(getJqlQuery(typedCollection), pageVisitor);
        } catch (ConnectorException ce) {
            // The rewrite applies only when the schema has a TYPE field and the message names the
            // 'type' field. Every other ConnectorException is rethrown unchanged.
            if (isTypeDoesNotExistError(typedCollection, ce)) {
                throw buildExceptionWithMissingTypeMessage(typedCollection, ce);
            } else {
                throw ce;
            }
        }
    }

    private boolean isTypeDoesNotExistError(SearchDefinition typedCollection, ConnectorException ce) {
        return typedCollection.getSchema().hasField(ArtifactFields.TYPE) &&
                ce.getMessage().contains("does not exist for the field 'type'");
    }

    private ConnectorException buildExceptionWithMissingTypeMessage(SearchDefinition typedCollection,
            ConnectorException ce) {
        ValueWithLabel type = typedCollection.getAttributeChecked(ArtifactFields.TYPE);

        // Example: type label "Incident" gives "No issue type was found matching Incident...",
        // with the original exception kept as the cause.
        return new ConnectorException(MessageFormat.format("No issue type was found matching {0}. " +
                "If this is a Service Desk request type, please add it in the Service Desk Type Mappings in the " +
                "Repository Connection settings.",
                type.getLabel()), ce);
    }

    abstract String getJqlQuery(SearchDefinition typedCollection);

    private Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier() {
        final Field<Revision> revisionField = JiraStandardFields.newRevisionField().create();
        final Field<String> summaryField = JiraStandardFields.newSummaryField().create();
        final Field<String> formattedIdField = JiraStandardFields.newFormattedIdField().create();

        return () -> partialArtifactBuilder(revisionField, summaryField, formattedIdField);
    }

}
