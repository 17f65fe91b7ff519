/*
 * Removes an Xray test run by unlinking its test from its test execution, rather than deleting the
 * run by id. It first reads the run through the 2.0 test run path to learn the execution key and
 * test key. It then posts a request to the execution's test path that lists the test key for
 * removal. Both keys must be non-null, or Preconditions.checkNotNull throws NullPointerException
 * before the POST is sent.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayTestRun;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayUpdateTestExecutionToTestRelationshipRequest;
import com.selvovo.connector.atlassian.jira.rest.JiraXRayResponseProcessor;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.ArrayList;

import javax.inject.Inject;

@ConditionalOperation(JiraIsXRayTestRun.class)
public class JiraXRayTestRunDeleteArtifactOperation extends DeleteArtifactOperation {

    @Inject
    private RestClient client;

    private static final String GET_TEST_RUN_TEMPLATE = "/rest/raven/2.0/api/testrun/{0}";

    private static final String REMOVE_TEST_RUN_TEMPLATE = "/rest/raven/1.0/api/testexec/{0}/test";

    @Override
    protected void deleteArtifact(ArtifactHandle handle) {
        // The issue id attribute is used as the test run id in the GET path.
        String getTestRunsUri = UriUtil.replaceUriVariables(GET_TEST_RUN_TEMPLATE,
                handle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID));

        // JiraXRayResponseProcessor is applied only to this GET, while the later POST goes through
        // the client directly.
        JiraXRayTestRun jiraXRayTestRun = client.with(new JiraXRayResponseProcessor()).doGet(getTestRunsUri,
                JiraXRayTestRun.class);

        String uri = UriUtil.replaceUriVariables(REMOVE_TEST_RUN_TEMPLATE,
                Preconditions.checkNotNull(jiraXRayTestRun.getTestExecKey()));

        // Only the run's own test key is added for removal, so the request names a single test.
        JiraXRayUpdateTestExecutionToTestRelationshipRequest payload = new JiraXRayUpdateTestExecutionToTestRelationshipRequest();
        payload.addKeysToBeRemoved(Preconditions.checkNotNull(jiraXRayTestRun.getTestKey()));

        // The response is read as an ArrayList and discarded.
        client.doPost(uri, ArrayList.class, payload);
    }
}
