/*
 * Represents a saved ALM favorite as a task kind, a name and a list of field filters, plus display
 * details. unmarshal converts a REST Favorite. It builds a folder path prefix and maps the
 * filter's entity to a task kind. It then turns each where field into a plain QCFilter, and each
 * cross-filter field into a QCFilter whose name is qualified by the cross entity.
 * QCFavoriteQueryBuilder later reads getQcTaskKind and getId to store the favorite on a repository
 * query.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.model.CrossFilter;
import com.selvovo.internal.hp.qc.core.rest.model.Favorite;
import com.selvovo.internal.hp.qc.core.rest.model.Filter;
import com.selvovo.internal.hp.qc.core.rest.model.Where;
import com.selvovo.internal.hp.qc.core.util.QCConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;

public class QCFavoriteQuery implements Serializable {

	private static final String PATH_SEPARATOR = "/";
	private static final long serialVersionUID = 1496359058354763922L;

	private final String qcTaskKind;

	private final String favoriteName;

	private final boolean isQC11Favorite;

	private String fullName;

	private boolean isPublic;

	private final List<QCFilter> filters = new ArrayList<QCFilter>();

	/**
	 * Zero until setId is called; only a positive value replaces the name in getId.
	 */
	private long id;

	public QCFavoriteQuery(String qcTaskKind, String favoriteName) {
		this(qcTaskKind, favoriteName, false);
	}

	public QCFavoriteQuery(String qcTaskKind, String favoriteName, boolean isQC11Favorite) {
		Assert.isNotNull(qcTaskKind);
		Assert.isNotNull(favoriteName);
		this.qcTaskKind = qcTaskKind;
		this.favoriteName = favoriteName;
		this.isQC11Favorite = isQC11Favorite;
	}

	public void addFilter(QCFilter filter) {
		filters.add(filter);
	}

	/**
	 * @return the filters
	 */
	public List<QCFilter> getFilters() {
		// Returns the internal list itself, so changes made through it affect this query.
		return filters;
	}

	/**
	 * @return the isQC11Favorite
	 */
	public boolean isQC11Favorite() {
		return isQC11Favorite;
	}

	/**
	 * @return the qcTaskKind
	 */
	public String getQcTaskKind() {
		return qcTaskKind;
	}

	public String getName() {
		return favoriteName;
	}

	public String getDisplayName() {
		return fullName != null ? fullName : favoriteName;
	}

	/**
	 * @return the numeric id if set, otherwise the favorite name
	 */
	public String getId() {
		// Example: id 42 gives "42"; an id of 0 gives the favorite name.
		return id > 0 ? id + "" : favoriteName;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;

	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setLongName(String fullName) {
		this.fullName = fullName;
	}

	public static QCFavoriteQuery unmarshal(Favorite favorite, Map<Long, QCFavoriteFolder> folderMap) {
		String name = favorite.getName();
		Integer favoriteId = favorite.getId();
		Boolean isPublic = favorite.isIsPublic();
		Integer parentId = favorite.getParentId();

		// With a folder map the prefix is the walked folder path plus "/"; the helper never
		// returns null, so the "/" is always added.
		String parentFolderName = "";
		if (folderMap != null) {
			parentFolderName = buildParentFolderName(parentId, folderMap, new StringBuffer());
			if (parentFolderName != null) {
				parentFolderName += "/";
			}
		} else {
			// Without a folder map the prefix is only "Public/" or "Private/", and parent ids
			// other than 1, 2, 7 and 8 add an "<unknownPath>/" segment.
			if (isPublic) {
				parentFolderName = "Public/";
			} else {
				parentFolderName = "Private/";
			}
			switch (parentId) {
			case 1:
			case 2:
			case 7:
			case 8:
				break;
			default:
				parentFolderName += "<unknownPath>/";
			}
		}

		Filter filter = favorite.getFilter();
		// A favorite without a filter, or whose entity has no matching task kind, yields null.
		if (filter == null) {
			return null;
		}

		// EntityType
		QCConstants.QCTaskKind taskKind = QCConstants.QCTaskKind.getFromRestTaskKindSingular(filter.getEntity());
		if (taskKind == null) {
			return null;
		}
		String longName = parentFolderName + name;
		QCFavoriteQuery retval = new QCFavoriteQuery(taskKind.getQcTaskKind(), name);
		retval.setId(favoriteId);
		retval.setIsPublic(isPublic);

		retval.setLongName(longName);

		Where where = filter.getWhere();
		if (where != null) {
			List<Where.Field> fields = where.getField();
			for (Where.Field f : fields) {
				String fieldName = f.getName();
				String fieldValue = f.getValue();
				QCFilter qcFilter = new QCFilter(fieldName, fieldValue, false);
				retval.addFilter(qcFilter);
			}
		}

		List<CrossFilter> crossFilters = filter.getCrossFilter();
		if (crossFilters != null) {
			for (CrossFilter xFilter : crossFilters) {
				String xEntity = xFilter.getEntity();
				Where xwhere = xFilter.getWhere();

				if (xwhere != null) {
					List<Where.Field> fields = xwhere.getField();
					for (Where.Field f : fields) {
						String fieldName = f.getName();
						String fieldValue = f.getValue();
						// Example: cross entity "release" and field "name" give a filter named
						// "release.name" flagged true.
						QCFilter qcFilter = new QCFilter(xEntity + "." + fieldName, fieldValue, true);
						retval.addFilter(qcFilter);
					}
				}
			}
		}

		return retval;
	}

	private static String buildParentFolderName(long parentId, Map<Long, QCFavoriteFolder> folderMap,
			StringBuffer previousPath) {
		// Recursion walks up parent links, prepending each folder name: folder 8 "R1" with parent
		// 3 "Team", whose parent is -1, yields "Team/R1".
		if (parentId == -1) {
			return previousPath.toString();
		}

		QCFavoriteFolder qcReleaseFolder = folderMap.get(parentId);

		// An id absent from the map ends the walk with the path gathered so far.
		if (qcReleaseFolder == null) {
			return previousPath.toString();
		}
		if (previousPath.length() > 0) {
			previousPath.insert(0, PATH_SEPARATOR);
		}
		previousPath.insert(0, qcReleaseFolder.getName());
		return buildParentFolderName(qcReleaseFolder.getParentId(), folderMap, previousPath);
	}
}
