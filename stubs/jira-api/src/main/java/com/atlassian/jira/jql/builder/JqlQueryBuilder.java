// Stand-in for Jira's JqlQueryBuilder (builds a query); the Jira server is not served.
package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;

public class JqlQueryBuilder {
	private final JqlClauseBuilder where = new JqlClauseBuilder(this);

	public static JqlQueryBuilder newBuilder() {
		return new JqlQueryBuilder();
	}

	public JqlClauseBuilder where() {
		return where;
	}

	public Query buildQuery() {
		return where.build();
	}
}

