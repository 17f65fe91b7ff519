/*
 * Loads one Jira user and turns it into a Person. The request's query parameter name depends on
 * the cloud flag in the repository state: accountId on cloud, username otherwise. The reply is
 * mapped onto ID, user name, display name, email and active status, and a missing name is reported
 * as "N/A".
 */
package com.selvovo.connector.atlassian.jira.person;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.schema.JiraPersonSchema;

import javax.inject.Inject;

public class JiraRetrievePersonOperation extends RetrievePersonOperation {

    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected Person retrievePerson(PersonHandle personHandle) {
        // Only the parameter name is substituted into {0} here; the personHandle argument itself
        // is not read in this method.
        JiraUser user = client.createGet("{#basepath}/user?{0}={#person-id}", getIdentityUrlParameter()).execute(JiraUser.class).getPayload();
        return toPerson(user);
    }

    private String getIdentityUrlParameter() {
        // The flag is read from repository state on every call, so a change in stored state
        // affects the next retrieval.
        return isCloud() ? "accountId" : "username";
    }

    private boolean isCloud() {
        return new JiraRepositoryStateRetriever().isStandardCloud(repositoryStateProvider);
    }

    private Person toPerson(JiraUser jiraUser) {
        // The ID attribute carries whatever getIdentity returns, so on cloud and on-premise it
        // holds values of different kinds.
        return newPersonBuilder()
                .setAttribute(PersonFields.ID, jiraUser.getIdentity()) // may be an accountId or username
                .setAttribute(PersonFields.USERNAME, getUserName(jiraUser))
                .setAttribute(PersonFields.DISPLAY_NAME, jiraUser.getDisplayName())
                .setAttribute(PersonFields.EMAIL, jiraUser.getEmailAddress())
                .setAttribute(JiraPersonSchema.ACTIVE, jiraUser.isActive())
                .create();
    }

    private String getUserName(JiraUser jiraUser) {
        // Both null and "" become "N/A", so the USERNAME attribute is never empty.
        if (Strings.isNullOrEmpty(jiraUser.getName())) {
            // no user name available, so just report N/A
            return "N/A";
        }
        // The guard above has already returned on null, so this check always passes.
        return Preconditions.checkNotNull(jiraUser.getName());
    }

}
