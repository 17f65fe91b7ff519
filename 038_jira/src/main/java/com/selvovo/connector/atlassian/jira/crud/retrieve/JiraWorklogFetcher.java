package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraWorklog;
import com.selvovo.connector.atlassian.jira.model.JiraWorklogs;
import com.selvovo.connector.atlassian.jira.tempo.JiraIsTempoWorklogPredicate;
import com.selvovo.connector.atlassian.jira.tempo.JiraTempoWorklogHandler;

import java.util.List;

/**
 * Collects an issue's worklogs, refetching the full list when the issue response is truncated and
 * applying Tempo values.
 */
public class JiraWorklogFetcher {
	private final RestClient client;
	private final ArtifactRepository repository;

	public JiraWorklogFetcher(RestClient client, ArtifactRepository repository) {
		this.client = client;
		this.repository = repository;
	}

	// Returns the issue's worklogs, fetching the full list of Jira worklogs and
	// the Tempo worklog values where needed.
	List<JiraWorklog> getWorklogs(JiraRetrieveIssueResponse issue) {
		JiraWorklogs jiraWorklogs = issue.getWorklogs();

		// An issue response with no worklog section yields an empty immutable list, not null.
		if (jiraWorklogs == null) {
			return ImmutableList.of();
		}

		// retrieve jiraWorklogs if every possible worklog is not included in issue response, e.g. if total > maxResults
		if (areAllPossibleWorklogsIncludedInArtifactResponse(jiraWorklogs)) {
			jiraWorklogs = fetchAllJiraWorklogs();
		}

		// retrieve/process tempo worklogs if they exist
		if (hasTempoCreatedWorklogs(jiraWorklogs)) {
			jiraWorklogs = fetchTempoWorklogs(jiraWorklogs, issue);
		}
		return jiraWorklogs.getWorklogs();
	}

	/**
	 * True means the response is truncated, despite the name: total 25 with maxResults 20 gives
	 * true; 20 with 20 gives false.
	 */
	private boolean areAllPossibleWorklogsIncludedInArtifactResponse(JiraWorklogs jiraWorklogs) {
		// If there are more worklogs than returned (total > maxResults) retrieve all Jira worklogs
		return jiraWorklogs.getTotal() > jiraWorklogs.getMaxResults();
	}

	private JiraWorklogs fetchAllJiraWorklogs() {
		// The worklogs included within an Artifact Response are limited. We will have to make a separate network request to retrieve them all.
		return client.doGet("{#basepath}/issue/{#id}/worklog", JiraWorklogs.class);
	}

	private JiraWorklogs fetchTempoWorklogs(JiraWorklogs jiraWorklogs, JiraRetrieveIssueResponse issue) {
		return new JiraTempoWorklogHandler(repository, client).setValuesFromTempoWorklogs(jiraWorklogs, issue);
	}

	private boolean hasTempoCreatedWorklogs(JiraWorklogs jiraWorklogs) {
		// One Tempo-created worklog is enough to send the whole set through the Tempo handler.
		return jiraWorklogs.getWorklogs().stream().anyMatch(new JiraIsTempoWorklogPredicate());
	}

}
