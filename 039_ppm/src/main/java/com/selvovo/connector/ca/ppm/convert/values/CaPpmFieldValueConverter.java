package com.selvovo.connector.ca.ppm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The {@link CaPpmFieldValueConverter} knows how to handle a certain NSQL value and convert it to the Artifact
 * equivalent
 */
public abstract class CaPpmFieldValueConverter<T> {

	/**
	 * Convert the nsql value for the field in the given record into an Artifact value.
	 * 
	 * @param record
	 *            the nsql result record
	 * @param field
	 *            the object field to obtain the value from
	 */
	@Nullable
	public abstract T toArtifactValue(CaPpmGenericObjectRecord record, Field<T> field, Entity entity);

	/**
	 * Convert the nsql value to the artifact equivalent
	 * 
	 * @param nsqlValue
	 *            the nsql value
	 * @param field
	 *            the object field the value belongs to
	 */
	@Nullable
	public abstract T toArtifactValue(@Nullable String nsqlValue, Field<T> field, Entity entity);

	/**
	 * Convert the Artifact value to a value suitable to be used in an XOG field value
	 * 
	 * @param artifactValue
	 *            the artifact value
	 * @param field
	 *            the object field to obtain the value from
	 */
	@Nullable
	public abstract String toXogValue(@Nullable T artifactValue, Field<?> field);

	/**
	 * Obtain the nsql value for the given field in the given record.
	 * 
	 * @param record
	 *            the nsql result record
	 * @param field
	 *            the object field to obtain the value from
	 */
	@Nullable
	protected String getNsqlValue(CaPpmGenericObjectRecord record, Field<?> field) {
		// A derived field reads the value of the NSQL column it is derived from, not a column
		// under its own id.
		String nsqlId = CaPpmArtifactFields.isDerivedField(field) ? CaPpmArtifactFields.getDerivedFromId(field)
				: CaPpmArtifactFields.getNsqlId(field);
		return record.getFieldValue(nsqlId);
	}

	/**
	 * The text must be an XML Schema date/time. If it is malformed, the factory throws
	 * IllegalArgumentException, not ConnectorException.
	 */
	protected Date nsqlStringToDate(String nsqlValue) {
		try {
			final XMLGregorianCalendar calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(nsqlValue);
			// treat the value as UTC
			calendar.setTimezone(0);
			return calendar.toGregorianCalendar().getTime();
		} catch (DatatypeConfigurationException e) {
			throw new ConnectorException("Failed to parse date: " + nsqlValue, e);
		}
	}
}
