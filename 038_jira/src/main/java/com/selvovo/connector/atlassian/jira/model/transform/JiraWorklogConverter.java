/*
 * Converts JIRA worklog models into platform Worklog artifacts, one per input entry and in input
 * order. For each entry, apply takes a fresh builder from the injected one. createWorklog then
 * sets ID, author, comment, start and duration on that builder and builds the result. The author
 * is resolved by the person converter, which is handed the same REST client.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraWorklog;
import com.selvovo.connector.atlassian.jira.schema.JiraWorklogSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class JiraWorklogConverter {
	private final RestClient restClient;
	private final WorklogBuilder worklogBuilder;
	private final JiraPersonConverter personConverter;

	public JiraWorklogConverter(RestClient restClient, WorklogBuilder worklogBuilder,
			JiraPersonConverter personConverter) {
		// All three collaborators are required, so a null one fails here with NullPointerException
		// instead of during the first conversion.
		this.restClient = Preconditions.checkNotNull(restClient);
		this.worklogBuilder = Preconditions.checkNotNull(worklogBuilder);
		this.personConverter = Preconditions.checkNotNull(personConverter);
	}

	@Nullable
	public List<Worklog> apply(List<JiraWorklog> jiraWorklogs) {
		List<Worklog> worklogs = new ArrayList<Worklog>();
		for (JiraWorklog jiraWorklog : jiraWorklogs) {
			// Each entry gets its own empty builder so that attributes of one worklog cannot carry
			// over into the next; the injected builder field only serves as a source of empty
			// builders.
			worklogs.add(createWorklog(worklogBuilder.newEmptyBuilder(), jiraWorklog));
		}
		return worklogs;
	}

	private Worklog createWorklog(WorklogBuilder worklogBuilder, JiraWorklog jiraWorklog) {
		worklogBuilder.setAttribute(JiraWorklogSchema.ID, jiraWorklog.getId());
		// The person converter receives the REST client together with the raw author.
		worklogBuilder.setAttribute(JiraWorklogSchema.AUTHOR, personConverter.toPerson(jiraWorklog.getAuthor(),
				restClient));
		// The plain comment text is wrapped as rich text marked with the Confluence markup
		// constant.
		worklogBuilder.setAttribute(JiraWorklogSchema.COMMENT,
				RichText.create(jiraWorklog.getComment(), JiraConstants.RICH_TEXT_CONFLUENCE));
		worklogBuilder.setAttribute(JiraWorklogSchema.STARTED, jiraWorklog.getStarted());
		// Time spent is kept in seconds; for example 5400 becomes a duration of 5400 seconds,
		// which is an hour and a half.
		worklogBuilder.setAttribute(JiraWorklogSchema.DURATION,
				Duration.create(jiraWorklog.getTimeSpentSeconds(), TimeUnit.SECONDS));
		return worklogBuilder.create();
	}
}
