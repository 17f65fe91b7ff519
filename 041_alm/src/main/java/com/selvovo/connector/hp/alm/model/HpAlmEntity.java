/*
 * Represents a generic Entity element: a type attribute, a wrapped list of named fields and a
 * wrapped list of alias-keyed relations. Lookups walk the lists in order and return the first
 * match, so with duplicate names the earlier entry wins. Dates in field values are read and
 * written through one shared formatter whose year-month-day pattern holds no time of day.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.types.Dates;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Entity")
public class HpAlmEntity {

	private static final Dates DATES = Dates.newDatesBuilder().withFormatPattern("yyyy-MM-dd").create();
	
	@XmlAttribute(name = "Type")
	private @Nullable String type;
	
	@XmlElementWrapper(name = "Fields")
	@XmlElement(name = "Field")
	private final List<HpAlmField> fields = Lists.newArrayList();
	
	/**
	 * Nothing in this class adds relations; the list is filled only when an entity is
	 * unmarshalled.
	 */
	@XmlElementWrapper(name = "RelatedEntities")
	@XmlElement(name = "Relation")
	private final List<HpAlmRelation> relations = Lists.newArrayList();

	public HpAlmEntity(String type) {
		this.type = type;
	}

	HpAlmEntity() {
		// for jaxb
	}

	public void addFieldValue(HpAlmField field) {
		fields.add(field);
	}
	
	/**
	 * Returns the first value of the first field with this name; a matching field with no values
	 * gives an empty string, and no match gives null.
	 */
	public @Nullable String getFieldValue(String name) {
		for (HpAlmField almField : fields) {
			if (almField.getName().equals(name)) {
				return almField.getValue();
			}
		}
		return null;
	}

	public @Nullable List<String> getFieldValues(String name) {
		for (HpAlmField almField : fields) {
			if (almField.getName().equals(name)) {
				return almField.getValues();
			}
		}
		return null;
	}

	/**
	 * A missing field makes parseAlmDateTime throw NullPointerException rather than return null.
	 */
	public Date getFieldValueAsDate(String name) {
		return parseAlmDateTime(getFieldValue(name));
	}

	public @Nullable HpAlmRelation getRelationForAlias(String alias) {
		for (HpAlmRelation almRelation : relations) {
			if (almRelation.getAlias().equals(alias)) {
				return almRelation;
			}
		}
		return null;
	}
	
	public boolean hasFields() {
		return !fields.isEmpty();
	}

	public String getType() {
		return Preconditions.checkNotNull(type);
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this entity.
	 */
	public List<HpAlmField> getFields() {
		return fields;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("type", type).add("fields", fields).toString();
	}
	
	public static Date parseAlmDateTime(@Nullable String fieldValue) {
		return DATES.parse(Preconditions.checkNotNull(fieldValue));
	}
	
	public static String almFormattedDateString(Date date) {
		return DATES.format(date);
	}
}
