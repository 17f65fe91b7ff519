package com.selvovo.connector.microsoft.tfs.search.wiql;

/**
 * Holds all the WIQL clauses that together form a WIQL query. Some of these clauses may not exist for a given WIQL, but
 * if one appears in the WIQL, it will be in the corresponding part of this class.
 */
public class TfsWiqlQuery {
	/**
	 * The SELECT statement: what to select, e.g. fields to return.
	 */
	private final String selectClause;
	/**
	 * The FROM statement: what entity to return.
	 */
	private final String fromClause;
	/**
	 * The WHERE statement: filters what entities to fetch.
	 */
	private final String whereClause;
	/**
	 * The ORDER BY statement: what fields to sort entities by.
	 */
	private final String orderByClause;
	/**
	 * The post ordering statement, e.g. MODE, ASOF.
	 */
	private final String postOrderByClause;

	/**
	 * @param selectClause
	 *            the SELECT statement
	 * @param fromClause
	 *            the FROM statement
	 * @param whereClause
	 *            the optional WHERE statement
	 * @param orderByClause
	 *            the optional ORDER BY statement
	 * @param postOrderByClause
	 *            the optional post-ordering statement
	 */
	public TfsWiqlQuery(String selectClause, String fromClause, String whereClause, String orderByClause,
			String postOrderByClause) {
		// Clauses are stored without their keywords. An absent optional clause is an empty string,
		// which getWiql relies on.
		this.selectClause = selectClause;
		this.fromClause = fromClause;
		this.whereClause = whereClause;
		this.orderByClause = orderByClause;
		this.postOrderByClause = postOrderByClause;
	}

	/**
	 * @return Whether the WIQL query is a flat query or not
	 */
	public boolean isFlatQuery() {
		// Check if is a flat query - matches WIQL:
		// select [System.Id], [System_AssignedTo], [Microsoft_VSTS_Common_Priority] from WorkItems where [System_AssignedTo] = @me order by [Microsoft.VSTS.Common.Priority]
		return "WorkItems".equalsIgnoreCase(this.fromClause);
	}

	/**
	 * @return the whole WIQL
	 */
	public String getWiql() {
		// Rebuilds the WIQL with lowercase keywords and single spaces. For example, select
		// "[System.Id]", from "WorkItems" and where "[System.State] = 'Active'" give "select
		// [System.Id] from WorkItems where [System.State] = 'Active'".
		StringBuilder wiql = new StringBuilder();

		wiql.append("select ").append(this.selectClause);
		wiql.append(" from ").append(this.fromClause);

		if (!this.whereClause.isEmpty()) {
			wiql.append(" where ").append(this.whereClause);
		}

		if (!this.orderByClause.isEmpty()) {
			wiql.append(" order by ").append(this.orderByClause);
		}

		// The post clause already starts with its MODE/ASOF keyword, so only a separating space is
		// added.
		if (!this.postOrderByClause.isEmpty()) {
			wiql.append(" ").append(this.postOrderByClause);
		}

		return wiql.toString();
	}

	/**
	 * @return the select clause of the WIQL
	 */
	public String getSelectClause() {
		return this.selectClause;
	}

	/**
	 * @return the from clause of the WIQL
	 */
	public String getFromClause() {
		return this.fromClause;
	}

	/**
	 * @return the where clause of the WIQL
	 */
	public String getWhereClause() {
		return this.whereClause;
	}

	/**
	 * @return the order by clause of the WIQL
	 */
	public String getOrderByClause() {
		return this.orderByClause;
	}

	/**
	 * @return the post order by clause of the WIQL
	 */
	public String getPostOrderByClause() {
		return this.postOrderByClause;
	}

	@Override
	public String toString() {
		return getWiql();
	}
}
