/*
 * Stores a chosen favorite on a Mylyn repository query. build always marks the query kind as
 * favorite and sets the summary if one was given. It writes the favorite's task kind and id only
 * when forFavoriteQuery was called first.
 */
package com.selvovo.internal.hp.qc.core.model;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

public class QCFavoriteQueryBuilder {

	private final IRepositoryQuery query;

	private QCFavoriteQuery favoriteQuery;
	private String summary;

	private QCFavoriteQueryBuilder(IRepositoryQuery query) {
		Assert.isLegal(query != null);
		this.query = query;
	}

	public static QCFavoriteQueryBuilder builder(IRepositoryQuery query) {
		return new QCFavoriteQueryBuilder(query);
	}

	public void build() {
		query.setAttribute("com.selvovo.hp.qc.query.kind", "com.selvovo.hp.qc.query.kind.favorite");

		if (summary != null) {
			query.setSummary(summary);
		}
		if (favoriteQuery != null) {
			query.setAttribute("com.selvovo.hp.qc.query.task.kind", favoriteQuery.getQcTaskKind());
			// getId gives the numeric id when it is positive, otherwise the favorite name.
			query.setAttribute("com.selvovo.hp.qc.favorite.query.id", favoriteQuery.getId());
		}
	}

	public QCFavoriteQueryBuilder setSummary(String summary) {
		this.summary = summary;
		return this;
	}

	public QCFavoriteQueryBuilder forFavoriteQuery(QCFavoriteQuery favoriteQuery) {
		Assert.isLegal(favoriteQuery != null);
		this.favoriteQuery = favoriteQuery;
		return this;
	}

}
