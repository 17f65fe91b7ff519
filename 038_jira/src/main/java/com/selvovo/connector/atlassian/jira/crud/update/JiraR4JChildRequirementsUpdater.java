/*
 * Sends changes in an artifact's child-requirements link field to a requirements REST API. update
 * looks up the field in the artifact's schema and does nothing if the field is absent. Otherwise
 * the added and removed values of the link delta are converted to requirement models, and each one
 * becomes a POST or a DELETE naming the project, the parent issue key and the child key. The
 * constructor wraps the client once with a request processor built for the given repository, and
 * that client serves every call.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraR4JChildRequirement;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.List;

class JiraR4JChildRequirementsUpdater {

    /**
     * Holds the client returned by with(requestProcessor), not the one passed in, and is used for
     * every request.
     */
    private final RestClient client;

    private final ToModelValueConversion conversion;

    JiraR4JChildRequirementsUpdater(RestClient client, ToModelValueConversion conversion,
            ArtifactRepository artifactRepository) {
        JiraRequestProcessorFactory factory = new JiraRequestProcessorFactory();
        RequestProcessor requestProcessor = factory.createRequestProcessorForEntities(artifactRepository);
        // A null client fails here with a NullPointerException; conversion is stored without any
        // such check.
        this.client = Preconditions.checkNotNull(client).with(requestProcessor);
        this.conversion = conversion;
    }

    /**
     * Only the project's id, not its label, goes into the request paths.
     */
    public void update(ArtifactDelta artifactDelta, ValueWithLabel project) {
        Field<List<ArtifactLink>> childRequirementsField = artifactDelta.toArtifact().getSchema()
                .getField(JiraFieldTemplates.CHILD_REQUIREMENTS);

        // getField returns null when the schema has no child-requirements field, and such
        // artifacts are skipped without any request.
        if(childRequirementsField != null) {
            updateChildRequirements(artifactDelta, project, childRequirementsField);
        }
    }

    private void updateChildRequirements(ArtifactDelta artifactDelta, ValueWithLabel project,
                                         Field<List<ArtifactLink>> childRequirementsField) {
        // The parent's formatted id, read with getAttributeChecked, is the issue key used in every
        // path.
        String issueKey = artifactDelta.toArtifact().getAttributeChecked(ArtifactFields.FORMATTED_ID);
        ArtifactLinksDelta delta = artifactDelta.getArtifactLinksDelta(childRequirementsField);

        // No request is sent for an empty delta. Otherwise all additions are sent before any
        // removal, one request per linked requirement.
        if (!delta.isEmpty()) {
            conversion.convert(childRequirementsField, delta.getNewValues()).toListOf(JiraR4JChildRequirement.class)
                    .forEach(requirement -> addNewChildRequirement(project.getId(), issueKey, requirement));

            conversion.convert(childRequirementsField, delta.getRemovedValues()).toListOf(JiraR4JChildRequirement.class)
                    .forEach(requirement -> removeChildRequirement(project.getId(), issueKey, requirement));
        }
    }

    private void addNewChildRequirement(String projectId, String issueKey, JiraR4JChildRequirement requirement) {
        // The third argument fills the childKey query parameter with the requirement's key; the
        // response body is discarded.
        client.createPost("/rest/com.easesolutions.jira.plugins.requirements/1.0/child-req/{projectId}/{issueKey}?childKey={childIssueKey}"
                , new Object[] { projectId, issueKey, requirement.getKey() })
                .execute(Void.class);
    }

    private void removeChildRequirement(String projectId, String issueKey, JiraR4JChildRequirement requirement) {
        // The path is the same as for the add call, so only the HTTP method marks this as a
        // removal.
        client.createDelete("/rest/com.easesolutions.jira.plugins.requirements/1.0/child-req/{projectId}/{issueKey}?childKey={childIssueKey}"
                , new Object[] { projectId, issueKey, requirement.getKey() })
                .execute(Void.class);
    }
}
