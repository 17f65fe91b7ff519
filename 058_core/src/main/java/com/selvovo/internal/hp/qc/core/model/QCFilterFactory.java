/*
 * Turns a Mylyn repository query's stored attributes into a list of QCFilter objects, with a
 * pluggable Creator deciding each filter's name. from scans attributes whose key begins with the
 * filter prefix, takes the suffix as the field, and keeps each non-null filter the creator
 * returns. The creators keep the field name, replace it with the field's XML name for one task
 * kind, or look it up among backlog item fields first and then under an alias kind whose singular
 * name prefixes the result.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.google.common.base.MoreObjects;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

/**
 * Creates {@link QCFilter}s from an {@link IRepositoryQuery}.
 */
public class QCFilterFactory {

	public interface Creator {
		QCFilter create(QCRepositoryConfiguration repo, String field, String value);
	}

	/**
	 * A null name or value yields no filter, and from then drops that attribute.
	 */
	private static QCFilter newQCFilter(String name, String value) {
		if (name != null && value != null) {
			return new QCFilter(name, value, false);
		} else {
			return null;
		}
	}

	// leave the name untouched
	public static Creator withName() {
		return new Creator() {

			@Override
			public QCFilter create(QCRepositoryConfiguration repo, String xmlName, String value) {
				if (repo != null && xmlName != null && value != null) {
					return newQCFilter(xmlName, value);
				} else {
					return null;
				}
			}
		};
	}

	// convert the field name to the XML name
	public static Creator toXmlName(final QCConstants.QCTaskKind taskKind) {
		return new XmlNameBasedCreator(taskKind);
	}

	public static Creator getCreatorForTaskKind() {
		// Filters on the product group field are named through the backlog item. A TASK field with
		// XML name X becomes the backlog item's singular name, a dot, then X. Other fields fall
		// back to the plain XML-name mapping for TASK.
		return new XmlNameBasedCreator(QCConstants.QCTaskKind.TASK) {
			@Override
			public QCFilter create(QCRepositoryConfiguration repo, String field, String value) {
				if (field.equals("RBI_PRODUCT_GROUP_ID")) {
					String xmlName = getXmlName(repo, QCConstants.QCTaskKind.TASK, field);
					if (xmlName != null) {
						return newQCFilter(
								new StringBuilder(QCConstants.QCTaskKind.BACKLOG_ITEM.getAlmTaskKindSingular())
										.append('.').append(xmlName).toString(), value);
					}
				}
				return super.create(repo, field, value);
			}
		};

	}

	public static Creator toXmlNameAndAlias(final QCConstants.QCTaskKind aliasKind) {
		return new Creator() {
			@Override
			public QCFilter create(QCRepositoryConfiguration repo, String field, String value) {
				// first try the backlog item fields
				String xmlName = getXmlName(repo, QCConstants.QCTaskKind.BACKLOG_ITEM, field);
				if (xmlName != null) {
					return newQCFilter(xmlName, value);
				}
				// then try the alias kind's fields, prefixed with the alias
				xmlName = getXmlName(repo, aliasKind, field);
				if (xmlName != null) {
					String aliasName = new StringBuilder(aliasKind.getAlmTaskKindSingular()).append('.')
							.append(xmlName).toString();
					return newQCFilter(aliasName, value);
				}
				// If neither kind knows the field, the raw field name is used as the filter name.
				return newQCFilter(field, value);
			}
		};
	}

	/**
	 * Returns null when the field is unknown for the kind or has no XML name, letting callers try
	 * another kind or fall back.
	 */
	private static String getXmlName(QCRepositoryConfiguration repo, QCConstants.QCTaskKind taskKind, String field) {
		QCField qcField = repo.getField(taskKind, field);
		if (qcField != null && qcField.getXmlName() != null) {
			return qcField.getXmlName();
		}
		return null;
	}

	public static List<QCFilter> from(IRepositoryQuery query, QCRepositoryConfiguration repo, Creator creator) {
		if (query == null || repo == null) {
			return null;
		}

		List<QCFilter> filters = new ArrayList<QCFilter>();
		for (String key : query.getAttributes().keySet()) {
			if (key.startsWith("com.selvovo.hp.qc.filter.")) {
				String value = query.getAttribute(key);
				// The field is whatever follows the prefix. For example,
				// "com.selvovo.hp.qc.filter.STATUS" gives "STATUS".
				String field = key.substring("com.selvovo.hp.qc.filter.".length());
				QCFilter filter = creator.create(repo, field, value);
				if (filter != null) {
					filters.add(filter);
				}
			}
		}
		// An empty result is reported as null, so callers see null both for missing inputs and for
		// a query without filters.
		if (filters.size() == 0) {
			filters = null;
		}
		return filters;
	}

	private static class XmlNameBasedCreator implements Creator {
		private final QCConstants.QCTaskKind taskKind;

		private XmlNameBasedCreator(QCConstants.QCTaskKind taskKind) {
			this.taskKind = taskKind;
		}

		@Override
		public QCFilter create(QCRepositoryConfiguration repo, String field, String value) {
			if (repo == null || taskKind == null || field == null || value == null) {
				return null;
			}

			String xmlName = getXmlName(repo, taskKind, field);

			// Unknown fields keep their given name, so STATUS stays STATUS when no XML name is
			// configured for it.
			return newQCFilter(MoreObjects.firstNonNull(xmlName, field), value);
		}
	}

}
