/*
 * Sends the assignee change of an artifact delta to Jira as a PUT request. updateAssignee only
 * acts when the schema has an assignee field and that field is among the changed fields. It
 * converts the new person to a string. A non-null string assigns that user, and a null string
 * sends an empty user identifier that clears the assignee. The user factory, picked once from the
 * repository state in the constructor, decides how the identifier body is shaped.
 */
package com.selvovo.connector.atlassian.jira.user;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactory;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactoryProvider;
import com.selvovo.connector.atlassian.jira.model.JiraUserIdentifier;

/**
 * Class encapsulating the logic for updating the assignee field on Jira issues
 * 
 */
public class JiraAssigneeUpdater {

    /**
     * executeRequest passes no values for the placeholders, so {#basepath} and {#id} are left for
     * the rest client to resolve.
     */
    private static final String ISSUE_ASSIGN_URI = "{#basepath}/issue/{#id}/assignee";

    private final JiraUserFactory userFactory;

    public JiraAssigneeUpdater(RepositoryStateProvider repositoryStateProvider) {
        // The factory is chosen once per updater, so a later change in repository state does not
        // affect an existing instance.
        userFactory = new JiraUserFactoryProvider().provideFactory(repositoryStateProvider);
    }

    /**
     * Update the assignee of an issue according to the current Artifact data
     * 
     * @param delta
     * @param restClient
     */
    public void updateAssignee(ToModelValueConversion conversion, ArtifactDelta delta, RestClient restClient) {
        // When the assignee field is absent from the schema or unchanged, nothing is sent to Jira.
        Artifact incoming = delta.toArtifact();
        Field<PersonHandle> assignee = incoming.getSchema().getField(ArtifactFields.ASSIGNEE);
        if (assignee != null && delta.getChangedFields().contains(assignee)) {
            // Update assignee
            PersonHandle newAssignee = incoming.getAttribute(assignee);
            // A null result here means the assignee was cleared, which leads to the removal
            // request instead of an assignment.
            String assigneeString = conversion.convert(assignee, newAssignee).to(String.class);
            if (assigneeString != null) {
                assignUserToIssue(assigneeString, restClient);
            } else {
                removeAssigneeFromIssue(restClient);
            }
        }
    }

    private void removeAssigneeFromIssue(RestClient restClient) {
        JiraUserIdentifier userIdentifier = userFactory.createEmptyUserIdentifierForAssigneeRequest();
        executeRequest(userIdentifier, restClient);
    }

    private void assignUserToIssue(String newAssignee, RestClient restClient) {
        JiraUserIdentifier userIdentifier = userFactory.createUserIdentifierForAssigneeRequest(newAssignee);
        executeRequest(userIdentifier, restClient);
    }

    /**
     * Both assigning and clearing use this same PUT with the identifier as body and expect no
     * response payload.
     */
    private void executeRequest(JiraUserIdentifier userIdentifier, RestClient restClient) {
        RestRequest request = restClient.createPut(ISSUE_ASSIGN_URI);
        request.execute(Void.class, userIdentifier);
    }

}
