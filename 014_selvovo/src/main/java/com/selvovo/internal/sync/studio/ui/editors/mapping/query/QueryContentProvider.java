package com.selvovo.internal.sync.studio.ui.editors.mapping.query;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskList;

/**
 * Content of a query chooser: with the task list as input, the queries of one repository (by URL); an array or
 * collection input shows its elements.
 */
public class QueryContentProvider extends ArrayContentProvider {

	private final String repositoryUrl;

	public QueryContentProvider(String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof TaskList) {
			List<RepositoryQuery> queries = new ArrayList<RepositoryQuery>();
			for (RepositoryQuery query : ((TaskList) inputElement).getQueries()) {
				if (repositoryUrl != null && repositoryUrl.equals(query.getRepositoryUrl())) {
					queries.add(query);
				}
			}
			return queries.toArray();
		}
		if (inputElement instanceof java.util.Collection) {
			return ((java.util.Collection<?>) inputElement).toArray();
		}
		return super.getElements(inputElement);
	}
}
