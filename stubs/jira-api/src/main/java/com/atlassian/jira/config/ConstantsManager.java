// Stand-in for Jira's ConstantsManager (the issue types, priorities and statuses of the server); the Jira server is not served.
package com.atlassian.jira.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;

public class ConstantsManager {
	private final List<IssueType> issueTypes = new ArrayList<IssueType>();
	private final List<Priority> priorities = new ArrayList<Priority>();

	/**
	 * The issue types and priorities are fixed here, and no statuses are kept, whereas Jira loads
	 * all three from its database and lets admins change them.
	 */
	public ConstantsManager() {
		issueTypes.add(new IssueType("1", "Bug", "A problem which impairs or prevents the functions of the product.", "/images/icons/bug.gif", false));
		issueTypes.add(new IssueType("2", "New Feature", "A new feature of the product.", "/images/icons/newfeature.gif", false));
		issueTypes.add(new IssueType("3", "Task", "A task that needs to be done.", "/images/icons/task.gif", false));
		issueTypes.add(new IssueType("4", "Improvement", "An improvement or enhancement to an existing feature.", "/images/icons/improvement.gif", false));
		priorities.add(new Priority("1", "Blocker", "Blocks development and/or testing work.", "/images/icons/priority_blocker.gif"));
		priorities.add(new Priority("2", "Critical", "Crashes, loss of data, severe memory leak.", "/images/icons/priority_critical.gif"));
		priorities.add(new Priority("3", "Major", "Major loss of function.", "/images/icons/priority_major.gif"));
		priorities.add(new Priority("4", "Minor", "Minor loss of function.", "/images/icons/priority_minor.gif"));
		priorities.add(new Priority("5", "Trivial", "Cosmetic problem.", "/images/icons/priority_trivial.gif"));
	}

	public Collection<IssueType> getAllIssueTypeObjects() {
		return new ArrayList<IssueType>(issueTypes);
	}

	public IssueType getIssueTypeObject(String id) {
		for (IssueType t : issueTypes) {
			if (t.getId().equals(id)) return t;
		}
		return null;
	}

	public Collection<Priority> getPriorityObjects() {
		return new ArrayList<Priority>(priorities);
	}

	public Priority getPriorityObject(String id) {
		for (Priority p : priorities) {
			if (p.getId().equals(id)) return p;
		}
		return null;
	}
}

