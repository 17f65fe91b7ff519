/*
 * Replaces the author and comment of Jira worklogs with the values Tempo holds for the same
 * worklogs. setValuesFromTempoWorklogs reads the Tempo token from the repository attribute and
 * stops early when there is none. Otherwise it fetches every Tempo worklog of the issue with a
 * paged GET and applies each Jira worklog's matching Tempo entries. The request and response
 * processors that carry the token and map errors are built anew on each fetch. Only the repository
 * and the rest client are kept across calls.
 */
package com.selvovo.connector.atlassian.jira.tempo;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraTempoWorklog;
import com.selvovo.connector.atlassian.jira.model.JiraTempoWorklogs;
import com.selvovo.connector.atlassian.jira.model.JiraWorklog;
import com.selvovo.connector.atlassian.jira.model.JiraWorklogs;
import com.selvovo.connector.atlassian.jira.rest.JiraRestClientConfigurator;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.search.JiraTempoWorklogPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraTempoWorklogHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraTempoWorklogHandler.class);

    /**
     * System property with the Tempo Cloud API url (default: Tempo's cloud host), so that another Tempo can be used.
     */
    public static final String TEMPO_API_URL_PROPERTY = "com.selvovo.atlassian.jira.tempoApiUrl";

    /**
     * The {0} placeholder is replaced with the Jira issue id, so issue 10001 gives
     * "/worklogs/issue/10001" appended to the base URL.
     */
    private static final String JIRA_TEMPO_WORKLOG_PATH = "/worklogs/issue/{0}";

    private final ArtifactRepository repository;
    private final RestClient client;

    public JiraTempoWorklogHandler(ArtifactRepository repository, RestClient client) {
        this.repository = repository;
        this.client = client;
    }

    /**
     * Changes the given worklogs in place and returns the same object. Without a token they come
     * back unchanged.
     */
    public JiraWorklogs setValuesFromTempoWorklogs(JiraWorklogs worklogs, JiraRetrieveIssueResponse jiraIssue) {
        String tempoApiToken = repository.getAttribute(JiraRepositorySchema.TEMPO_API_TOKEN);
        // A null token and an empty token both skip the Tempo lookup. This is only logged at debug
        // level, so the caller sees no error.
        if (Strings.isNullOrEmpty(tempoApiToken)) {
            LOGGER.debug(MessageFormat.format(
                    "Tempo Timesheets worklog was detected for issue {0}, but no Tempo API credentials were given",
                    jiraIssue.getId()));
            return worklogs;
        }

        List<JiraTempoWorklog> tempoWorklogs = retrieveTempoWorklogs(jiraIssue,
                Preconditions.checkNotNull(tempoApiToken));

        for (JiraWorklog worklog : worklogs.getWorklogs()) {
            overrideWorklogValuesFromTempo(tempoWorklogs, worklog);
        }

        return worklogs;
    }

    private List<JiraTempoWorklog> retrieveTempoWorklogs(JiraRetrieveIssueResponse jiraIssue, String tempoApiToken) {
        // Both Gson builders come from the Jira client's default configuration, so Tempo payloads
        // use the same conversion settings as the Jira ones.
        JiraTempoCloudRequestProcessor tempoRequestProcessor = new JiraTempoCloudRequestProcessor(
                new GsonSerializer(JiraRestClientConfigurator.createDefaultGsonBuilder()),
                Preconditions.checkNotNull(tempoApiToken));
        JiraTempoCloudResponseProcessor tempoResponseProcessor = new JiraTempoCloudResponseProcessor(
                new GsonDeserializer(JiraRestClientConfigurator.createDefaultGsonBuilder()));

        // The system property is read on every call. A different base URL can be set per JVM, and
        // the built-in default applies when it is unset.
        String url = UriUtil.replaceFormParameters(
                System.getProperty(TEMPO_API_URL_PROPERTY, "https://api.tempo.io/core/3") + JIRA_TEMPO_WORKLOG_PATH,
                jiraIssue.getId());

        // JiraTempoWorklogs::getResults supplies the entries taken from each page that the
        // pagination strategy walks through.
        return client.with(tempoRequestProcessor).with(tempoResponseProcessor).doGetPaged(url,
                JiraTempoWorklogs.class, new JiraTempoWorklogPaginationStrategy(), JiraTempoWorklogs::getResults);
    }

    /**
     * Scans all Tempo entries for each Jira worklog. If several Tempo entries carry the same Jira
     * worklog id, the last one's values remain, and a worklog without a match keeps its own author
     * and comment.
     */
    private void overrideWorklogValuesFromTempo(List<JiraTempoWorklog> tempoWorklogs, JiraWorklog worklog) {
        for (JiraTempoWorklog tempoWorklog : tempoWorklogs) {
            if (!tempoWorklog.getJiraWorklogId().equals(worklog.getId())) {
                continue;
            }

            worklog.overrideAuthor(tempoWorklog.getAuthor());
            worklog.overrideComment(tempoWorklog.getDescription());
        }
    }
}
