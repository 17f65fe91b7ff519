package com.selvovo.connector.microsoft.tfs.search.wiql;

import java.text.MessageFormat;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builder to build and modify a WIQL query.
 */
public class TfsWiqlQueryBuilder {

	/**
	 * The WIQL query being built.
	 */
	private final TfsWiqlQuery query;

	/**
	 * The overriding ORDER BY clause to use.
	 */
	@Nullable
	private String orderByClauseOverride;

	/**
	 * The overriding WHERE clause to use.
	 */
	@Nullable
	private String whereClauseOverride;

	/**
	 * @param query
	 *            The WIQL query to build.
	 */
	public TfsWiqlQueryBuilder(TfsWiqlQuery query) {
		// The wrapped query is never modified. build returns a new instance.
		this.query = query;
	}

	/**
	 * Overrides the WIQLs ORDER BY clause with any specified one by the caller.
	 * 
	 * @param orderByClauseOverride
	 *            the ORDER BY clause
	 * @return the builder, allowing for method chaining
	 */
	public TfsWiqlQueryBuilder setOrderBy(String orderByClauseOverride) {
		// Replaces the ORDER BY clause entirely. Pass the text without "order by". An empty string
		// produces no ORDER BY clause.
		this.orderByClauseOverride = orderByClauseOverride;
		return this;
	}

	/**
	 * Extends the WIQLs WHERE clause with an additional WHERE clause predicate, e.g. <code>System.WorkItemType = 'Bug'
	 * </code>.
	 * 
	 * @param whereClausePredicate
	 *            the predicate (e.g. <code>System.WorkItemType = 'Bug'</code>)
	 * @return the builder, allowing for method chaining
	 */
	public TfsWiqlQueryBuilder setAdditionalWhereClausePredicate(String whereClausePredicate) {
		// Always combines with the wrapped query's original WHERE clause, so a second call
		// replaces the first predicate. For example, where "A or C" with predicate "B = 1" becomes
		// "(A or C) and B = 1". The parentheses keep the existing OR from absorbing the new
		// predicate.
		if (this.query.getWhereClause().isEmpty()) {
			// Have no existing WHERE clause, so just set the predicate so the it matches only the predicate
			this.whereClauseOverride = MessageFormat.format("{0}", whereClausePredicate);
		} else {
			// Append the predicate with an AND, ensuring it matches both the existing WHERE clause predicate
			// and the new one.
			this.whereClauseOverride = MessageFormat.format("({0}) and {1}", this.query.getWhereClause(),
					whereClausePredicate);
		}

		return this;
	}

	/**
	 * Builds the WIQL query with any modifications made to specific WIQL clauses.
	 * 
	 * @return the built query
	 */
	public TfsWiqlQuery build() {
		// A null override falls back to the parsed clause. SELECT, FROM and the post clause always
		// come from the wrapped query.
		String whereClause = Optional.ofNullable(this.whereClauseOverride).orElse(this.query.getWhereClause());
		String orderByClause = Optional.ofNullable(this.orderByClauseOverride).orElse(this.query.getOrderByClause());

		return new TfsWiqlQuery(this.query.getSelectClause(), this.query.getFromClause(), whereClause, orderByClause,
				this.query.getPostOrderByClause());
	}
}
