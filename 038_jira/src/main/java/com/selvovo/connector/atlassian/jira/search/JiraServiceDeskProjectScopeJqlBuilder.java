/*
 * Builds a JQL clause that limits a search to one project and issue type, both read from the
 * entity's PROJECT and TYPE attributes at construction. When repository state holds the Service
 * Desk request-type field ID, it also adds a clause on that custom field. Service Desk types must
 * match their request type, and other types must have that field empty.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactSchemaScope;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraServiceDeskProjectScopeJqlBuilder {
    private final ValueWithLabel project;
    private final ValueWithLabel type;
    private final RepositoryStateProvider repositoryState;
    private static final Logger LOGGER = LoggerFactory.getLogger(JiraServiceDeskProjectScopeJqlBuilder.class);

    public JiraServiceDeskProjectScopeJqlBuilder(Entity entity, RepositoryStateProvider repositoryState) {
        project = entity.getAttributeChecked(JiraArtifactSchemaScope.PROJECT);
        type = entity.getAttributeChecked(JiraArtifactSchemaScope.TYPE);
        this.repositoryState = repositoryState;

    }

    public String createScopeExpression() {
        // Service Desk types take the issue type name from their "issue-type-name" property,
        // because their label is not the Jira issue type name.
        final boolean isServiceDeskType = JiraServiceDeskTypeHandling.isServiceDeskType(type, repositoryState);

        String typeLabel;
        if (isServiceDeskType) {
            typeLabel = type.getProperty("issue-type-name");
        } else {
            typeLabel = type.getLabel();
        }

        String expression = MessageFormat.format("project = \"{0}\" AND type = \"{1}\"",
                project.getId(),
                typeLabel);

        // Without the field ID, a warning is logged and only the project and type clause is
        // returned.
        if (canIncludeServiceDeskTypeExpression()) {
            expression = MessageFormat.format("{0} AND {1}", expression, getServiceDeskTypeExpression(isServiceDeskType));
        }

        return expression;
    }

    private boolean canIncludeServiceDeskTypeExpression() {
        if (!repositoryState.get().hasStateFor(JiraRepositoryStateKeys.SERVICE_DESK_REQUEST_TYPE_FIELD_ID)) {
            LOGGER.warn("Could not create scope expression using Service Desk Request Type field, no field ID found.");
            return false;
        }

        return true;
    }

    private String getServiceDeskTypeExpression(boolean isServiceDeskType) {
        String serviceDeskFieldId = repositoryState.get().get(JiraRepositoryStateKeys.SERVICE_DESK_REQUEST_TYPE_FIELD_ID);
        // Converts the field ID into JQL's cf[] form, for example "customfield_10010" becomes
        // "cf[10010]".
        serviceDeskFieldId = serviceDeskFieldId.replace("customfield_", "cf[") + "]";

        String serviceDeskFieldValue;
        if (isServiceDeskType) {
            serviceDeskFieldValue = buildServiceDeskFieldValue();
        } else {
            // In JQL, = null matches issues where the field is empty, which keeps plain issue
            // types from matching Service Desk requests.
            serviceDeskFieldValue = "null";
        }

        return MessageFormat.format("\"{0}\" = {1}", serviceDeskFieldId, serviceDeskFieldValue);
    }

    private String buildServiceDeskFieldValue() {
        // Example: request type "Get IT help" in project "ITSD" gives "Get IT help (ITSD)", and
        // the full clause is project = "ITSD" AND type = "Incident" AND "cf[10010]" = "Get IT help
        // (ITSD)".
        return MessageFormat.format("\"{0} ({1})\"",
                type.getProperty("request-type-name"),
                project.getId());
    }
}
