// Stand-in for Jira's IssueManager (the issues, kept in memory; creating and updating publishes issue events); the Jira server is not served.
package com.atlassian.jira.issue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.exception.CreateException;

/**
 * A concrete in-memory class here, whereas Jira's IssueManager is an interface.
 */
public class IssueManager {
	private final Map<Long, IssueImpl> issues = new LinkedHashMap<Long, IssueImpl>();
	private final Map<String, Integer> counters = new LinkedHashMap<String, Integer>();
	private final EventPublisher events;
	private long nextId = 10000;

	public IssueManager(EventPublisher events) {
		this.events = events;
	}

	public Issue createIssueObject(User remoteUser, Issue issue) throws CreateException {
		IssueImpl stored;
		synchronized (this) {
			if (issue.getProjectObject() == null) throw new CreateException("An issue needs a project");
			if (issue.getSummary() == null || issue.getSummary().trim().isEmpty()) throw new CreateException("An issue needs a summary");
			stored = ((IssueImpl) issue).copy();
			stored.id = nextId++;
			String projectKey = issue.getProjectObject().getKey();
			Integer n = counters.get(projectKey);
			n = n == null ? 1 : n + 1;
			counters.put(projectKey, n);
			stored.key = projectKey + "-" + n;
			stored.created = stored.updated = new Timestamp(System.currentTimeMillis());
			if (stored.getReporter() == null) stored.setReporter(remoteUser);
			issues.put(stored.id, stored);
		}
		events.publish(new IssueEvent(stored.copy(), remoteUser, EventType.ISSUE_CREATED_ID));
		return stored.copy();
	}

	/**
	 * The sendMail argument is ignored and no mail is ever sent; the stored issue is replaced
	 * whole by a copy of the given one instead of saving only changed fields.
	 */
	public Issue updateIssue(User user, MutableIssue issue, EventDispatchOption eventDispatchOption, boolean sendMail) {
		IssueImpl stored;
		synchronized (this) {
			stored = ((IssueImpl) issue).copy();
			stored.updated = new Timestamp(Math.max(System.currentTimeMillis(), issues.get(issue.getId()).updated.getTime() + 1));
			issues.put(stored.id, stored);
		}
		if (eventDispatchOption.isEventBeingSent()) {
			events.publish(new IssueEvent(stored.copy(), user, eventDispatchOption.getEventTypeId()));
		}
		return stored.copy();
	}

	public synchronized MutableIssue getIssueObject(Long id) {
		IssueImpl issue = issues.get(id);
		return issue == null ? null : issue.copy();
	}

	public synchronized MutableIssue getIssueObject(String key) {
		for (IssueImpl issue : issues.values()) {
			if (issue.getKey().equalsIgnoreCase(key)) return issue.copy();
		}
		return null;
	}

	public synchronized List<Issue> getIssueObjects() {
		List<Issue> ret = new ArrayList<Issue>();
		for (IssueImpl issue : issues.values()) ret.add(issue.copy());
		return ret;
	}
}

