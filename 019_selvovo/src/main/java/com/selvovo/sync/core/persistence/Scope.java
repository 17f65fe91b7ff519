/*
 * JAXB-mapped scope element that holds a list of id/value fields, with helpers that treat the id
 * as a key. Lookups return the first match, and setting a value leaves at most one field with that
 * id.
 */
package com.selvovo.sync.core.persistence;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "field" })
@XmlRootElement(name = "scope")
public class Scope extends ModelNode {

	@XmlElement(required = true)
	protected List<Field> field;

	// The list is created lazily because it stays null when nothing sets it. isEmpty checks it
	// without creating it.
	public List<Field> getField() {
		if (field == null) {
			field = new ArrayList<Field>();
		}
		return this.field;
	}

	public boolean isEmpty() {
		return field == null || field.isEmpty();
	}

	public void addField(String id, String value) {
		Field field = new Field();
		field.setId(id);
		field.setValue(value);
		getField().add(field);
	}

	// Guava's filtered view is live, so clearing it removes the matching fields from the
	// underlying list. setField and removeFieldByName rely on that.
	public Collection<Field> getFieldCollectionByName(final String id) {
		return Collections2.filter(getField(), new Predicate<Field>() {

			public boolean apply(Field scope) {
				return scope.getId().equals(id);
			}

		});
	}

	// Returns the first field whose id matches, or null.
	public Field getFieldByName(final String id) {
		return Iterables.find(getField(), new Predicate<Field>() {

			public boolean apply(Field scope) {
				return id.equals(scope.getId());
			}

		}, null);
	}

	public void setField(String id, String value) {
		Collection<Field> fieldsByName = getFieldCollectionByName(id);
		// A single match is updated in place and keeps its position. Otherwise all matches are
		// removed and one new field is appended, so two fields with id a become one a at the end.
		if (fieldsByName.size() == 1) {
			fieldsByName.iterator().next().setValue(value);
		} else {
			if (!fieldsByName.isEmpty()) {
				fieldsByName.clear();
			}
			Field field = new Field();
			field.setId(id);
			field.setValue(value);
			getField().add(field);
		}
	}

	public void removeFieldByName(String name) {
		getFieldCollectionByName(name).clear();
	}

	public String getFieldValue(String name) {
		Field field = getFieldByName(name);
		if (field == null) {
			return null;
		}
		return field.getValue();
	}
}
