/*
 * Resolves the list of filters for a repository query and fails with a CoreException when none can
 * be found. A query that passes the isFavoritesQuery check takes the filters stored under its
 * favorite id in the client's repository configuration. A custom or predefined query has its
 * filters built by QCFilterFactory. The creator passed to the factory is chosen from the
 * isAgileManager result and the query's task kind.
 */
package com.selvovo.internal.hp.qc.core.rest;

import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.model.QCFilterFactory;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class QCFilterExtractor {

	public static List<QCFilter> extractFromQuery(IRepositoryQuery query, RestfulALM11Client client)
			throws CoreException {

		// Assert.isLegal throws IllegalArgumentException, so a null query or client fails before
		// any repository lookup.
		Assert.isLegal(query != null);
		Assert.isLegal(client != null);

		QCRepositoryConfiguration repoConfig = client.getRepositoryConfiguration();

		TaskRepository taskRepository = client.getTaskRepository();
		boolean isAgm = QCUtil.isAgileManager(taskRepository);
		QCTaskKind kind = QCUtil.getTaskKind(query);

		List<QCFilter> filterValues = null;

		if (QCUtil.isFavoritesQuery(query)) {
			String favoriteName = query.getAttribute("com.selvovo.hp.qc.favorite.query.id");
			QCFavoriteQuery favorite = null;
			// With no repository configuration the favorite stays null, so the lookup ends in the
			// status-code-1 error below.
			if (repoConfig != null) {
				favorite = repoConfig.getFavoriteQuery(kind, favoriteName);
			}
			if (favorite == null) {
				throw new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR,
						"com.selvovo.hp.qc.core", 1, NLS.bind(
								Messages.RestfulALM11Client_Unable_to_find_favorite_X, query.getSummary())));
			}
			filterValues = favorite.getFilters();
		} else if (QCUtil.isCustomQuery(query) || QCUtil.isPredefinedQuery(query)) {
			// Only isAgileManager repositories with DEFECT or REQUIREMENT get XML names plus
			// aliases, and only such repositories with TASK get the task creator; every other
			// combination, including all kinds on non-agile repositories, uses plain XML names.
			if (isAgm
					&& (kind == QCTaskKind.DEFECT || kind == QCTaskKind.REQUIREMENT)) {
				filterValues = QCFilterFactory.from(query, repoConfig, QCFilterFactory.toXmlNameAndAlias(kind));
			} else if (isAgm && kind == QCTaskKind.TASK) {
				filterValues = QCFilterFactory.from(query, repoConfig, QCFilterFactory.getCreatorForTaskKind());
			} else {
				filterValues = QCFilterFactory.from(query, repoConfig, QCFilterFactory.toXmlName(kind));
			}
		}

		// filterValues is null here when the query passes none of the three checks or the factory
		// returns null; an empty list is not rejected and is returned as is.
		if (filterValues == null) {
			throw new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR,
					"com.selvovo.hp.qc.core", 7,
					Messages.RestfulALM11Client_No_filters_defined));
		}

		return filterValues;

	}

}
