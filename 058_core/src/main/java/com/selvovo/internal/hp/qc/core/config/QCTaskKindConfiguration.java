/*
 * Holds one task kind's favorite queries, fields and field lists as read-only views and answers
 * lookups over them. A null constructor argument becomes an empty collection, so the getters never
 * return null. hasConfiguration treats the kind as configured only when both fields and field
 * lists are non-empty; favorite queries may be empty.
 */
package com.selvovo.internal.hp.qc.core.config;

import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldList;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * Stores the kind specific configuration of a repository. The kind specific configuration contains the predefined
 * queries, the task kind fields as well as field-lists for each list-field.
 */
public class QCTaskKindConfiguration implements Serializable {

	private static final long serialVersionUID = -9084396732955428960L;

	private final Map<String, QCFavoriteQuery> favoriteQueries;

	private final Collection<QCField> fields;

	private final Map<String, QCFieldList> fieldLists;

	/**
	 * No data is copied: the new instance wraps the old instance's views and so reads the same
	 * underlying maps and collection.
	 */
	public static QCTaskKindConfiguration createFrom(QCTaskKindConfiguration oldKindConfig) {
		return new QCTaskKindConfiguration(oldKindConfig.getFavoriteQueries(), oldKindConfig.getFields(),
				oldKindConfig.getFieldLists());
	}

	public QCTaskKindConfiguration(Map<String, QCFavoriteQuery> favoriteQueries, Collection<QCField> fields,
			Map<String, QCFieldList> fieldLists) {
		// Wrapping rather than copying means later changes to the caller's map or collection show
		// through these views.
		this.favoriteQueries = favoriteQueries == null ? Collections.<String, QCFavoriteQuery> emptyMap()
				: Collections.unmodifiableMap(favoriteQueries);
		this.fields = fields == null ? Collections.<QCField> emptySet() : Collections.unmodifiableCollection(fields);
		this.fieldLists = fieldLists == null ? Collections.<String, QCFieldList> emptyMap()
				: Collections.unmodifiableMap(fieldLists);
	}

	public Map<String, QCFavoriteQuery> getFavoriteQueries() {
		return favoriteQueries;
	}

	public QCFavoriteQuery getFavoriteQuery(String name) {
		return favoriteQueries.get(name);
	}

	public Collection<QCField> getFields() {
		return fields;
	}

	/**
	 * Linear search on getName; the first match wins and null means no match. A null fieldId
	 * throws NullPointerException as soon as there is a field to compare.
	 */
	public QCField getField(String fieldId) {
		for (QCField field : fields) {
			if (fieldId.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Same linear search as getField, but matched against getXmlName.
	 */
	public QCField getFieldFromXmlName(String fieldName) {
		for (QCField field : fields) {
			if (fieldName.equals(field.getXmlName())) {
				return field;
			}
		}
		return null;
	}

	public Map<String, QCFieldList> getFieldLists() {
		return fieldLists;
	}

	/**
	 * Keyed by the field's list name, so a field whose list name is absent from the map yields
	 * null.
	 */
	public QCFieldList getFieldList(QCField field) {
		return fieldLists.get(field.getListName());
	}

	/**
	 * Scans the values for a matching list id and returns the first match, or null if none
	 * matches.
	 */
	public QCFieldList getFieldList(long id) {
		for (QCFieldList list : fieldLists.values()) {
			if (list.getListId() == id) {
				return list;
			}
		}
		return null;
	}

	public boolean hasConfiguration() {
		if (CollectionUtils.isNotEmpty(fields) && MapUtils.isNotEmpty(fieldLists)) {
			return true;
		} else {
			return false;
		}
	}

}
