/*
 * Models a generic ALM entity that JAXB reads and writes as a typed Entity element. It holds an
 * ordered list of name-to-values fields and a list of aliased relations to nested entities.
 * Lookups scan these lists in order, and a date helper reads and writes the UTC text formats used
 * in field values.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A representation of and HP ALM Entity
 * 
 */
@XmlRootElement(name = "Entity")
public class AlmEntity {

	@XmlAttribute(name = "Type")
	private String type;

	/**
	 * Fields sit inside a Fields wrapper element. The list is never null, so addFieldValue and the
	 * lookups need no null check.
	 */
	@XmlElementWrapper(name = "Fields")
	@XmlElement(name = "Field")
	private final List<AlmField> fields = Lists.newArrayList();

	@XmlElementWrapper(name = "RelatedEntities")
	@XmlElement(name = "Relation")
	private final List<AlmRelation> relations = Lists.newArrayList();

	public AlmEntity(String type) {
		this.type = type;
	}

	public void addFieldValue(AlmField field) {
		fields.add(field);
	}

	@Nullable
	public String getFieldValue(String name) {
		// A duplicate name returns the first match's first value. A missing name returns null
		// rather than an empty string.
		for (AlmField almField : fields) {
			if (almField.getName().equals(name)) {
				return almField.getValue();
			}
		}
		return null;
	}

	@Nullable
	public List<String> getFieldValues(String name) {
		for (AlmField almField : fields) {
			if (almField.getName().equals(name)) {
				return almField.getValues();
			}
		}
		return null;
	}

	/**
	 * Throws NullPointerException if the field is missing, because parseAlmDateTime rejects null.
	 */
	public Date getFieldValueAsDate(String name) {
		return parseAlmDateTime(getFieldValue(name));
	}

	@Nullable
	public AlmRelation getRelationForAlias(String alias) {
		// A relation whose alias is null throws NullPointerException here.
		for (AlmRelation almRelation : relations) {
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
		return type;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("type", type).add("fields", fields).toString();
	}

	/**
	 * 
	 * Define JAXB-only constructor.
	 * 
	 */
	AlmEntity() {
		// JAXB-only empty constructor
	}

	/**
	 * Parses text such as "2012-03-04 05:06:07" as that moment in UTC. Text that does not parse
	 * becomes a ConnectorException that quotes the input.
	 */
	public static Date parseAlmDateTime(@Nullable String fieldValue) {
		// TODO determine if this can really occur
		Preconditions.checkNotNull(fieldValue);
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state and
		// must not be shared across threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return formatter.parse(fieldValue);
		} catch (ParseException e) {
			throw new ConnectorException(MessageFormat.format("Failed to parse date from \"{0}\"", fieldValue), e);
		}
	}

	/**
	 * Convert a date to a well-formatted date-string in UTC in the YYYY-MM-DD
	 * format that ALM can understand.
	 */
	public static String almFormattedDateString(Date date) {
		// Only the date part is kept, taken in UTC. For example, an instant at 23:30 UTC on 4
		// March formats as "2012-03-04" whatever the local zone is.
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dateFormat.setCalendar(calendar);
		return dateFormat.format(date);
	}
}
