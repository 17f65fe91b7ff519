// Stand-in for Jira's JqlClauseBuilder (builds the where-clause of a query); the Jira server is not served.
package com.atlassian.jira.jql.builder;

import java.util.Arrays;
import java.util.Date;

import com.atlassian.jira.issue.Issue;
import com.atlassian.query.Query;

public class JqlClauseBuilder {
	private final JqlQueryBuilder parent;
	private Query clause = null;
	private boolean negateNext = false;

	JqlClauseBuilder(JqlQueryBuilder parent) {
		this.parent = parent;
	}

	private JqlClauseBuilder add(final Query q) {
		final Query test = negateNext ? new Query() { public boolean matches(Issue i) { return !q.matches(i); } } : q;
		negateNext = false;
		final Query prev = clause;
		clause = prev == null ? test : new Query() { public boolean matches(Issue i) { return prev.matches(i) && test.matches(i); } };
		return this;
	}

	public JqlClauseBuilder not() {
		negateNext = !negateNext;
		return this;
	}

	/**
	 * Does nothing: each added condition is always ANDed onto the earlier ones, and this stub
	 * offers no or().
	 */
	public JqlClauseBuilder and() {
		return this;
	}

	public JqlClauseBuilder createdAfter(final Date date) {
		return add(new Query() { public boolean matches(Issue i) { return i.getCreated() != null && i.getCreated().after(date); } });
	}

	public JqlClauseBuilder project(final String... projectKeys) {
		return add(new Query() { public boolean matches(Issue i) { return Arrays.asList(projectKeys).contains(i.getProjectObject().getKey()); } });
	}

	Query build() {
		return clause == null ? new Query() { public boolean matches(Issue i) { return true; } } : clause;
	}

	public Query buildQuery() {
		return parent.buildQuery();
	}
}

