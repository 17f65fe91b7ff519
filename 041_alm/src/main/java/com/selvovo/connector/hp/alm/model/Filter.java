/*
 * Maps a saved filter from XML and renders it as a query string in braces. The filter's own Where
 * fields are written as name[value]; pairs. Each cross filter's fields are added with its entity
 * name as a prefix. Only the cross filters directly under this filter are rendered.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class Filter {
	@XmlElement(name = "CrossFilter")
	@Nullable
	private List<Filter> crossFilters;

	@XmlAttribute(name = "Entity")
	@Nullable
	private String entity;

	@XmlElement(name = "Where")
	@Nullable
	private Where where;

	/**
	 * @return the crossFilters
	 */
	public List<Filter> getCrossFilters() {
		return (List<Filter>) MoreObjects.firstNonNull(crossFilters, ImmutableList.of());
	}

	/**
	 * @return the entity
	 */
	public String getEntity() {
		return Preconditions.checkNotNull(entity);
	}

	public String toQuery() {
		StringBuilder query = new StringBuilder();
		query.append("{");
		// For where status=Open and one cross filter on release with name=R1, the result is
		// {status[Open];release.name[R1];}.
		appendToQuery(query, this, false);
		if (crossFilters != null) {
			for (Filter crossFilter : crossFilters) {
				appendToQuery(query, crossFilter, true);
			}
		}
		query.append("}");
		return query.toString();
	}

	private void appendToQuery(StringBuilder query, Filter filter, boolean fullyQualified) {
		// Throws NullPointerException when the filter has no Where element; a null entity, name or
		// value is appended as the text null.
		for (com.selvovo.connector.hp.alm.model.Field field : Preconditions.checkNotNull(filter.where).getFields()) {
			if (fullyQualified) {
				query.append(filter.entity);
				query.append(".");
			}
			query.append(field.getName());
			query.append("[");
			query.append(field.getValue());
			query.append("];");
		}
	}
}
