/*
 * Parses NSQL timestamp text into a time-based revision; writing a revision is refused.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.jdt.annotation.Nullable;

public class PpmRevisionValueConverter extends PpmFieldValueConverter<Revision> {

	@Nullable
	@Override
	public Revision toArtifactValue(@Nullable String nsqlValue, Field<Revision> field, Entity entity) {
		if (Strings.isNullOrEmpty(nsqlValue)) {
			return null;
		}

		try {
			// Unlike the date/time converter, no UTC zone is forced, so text without an offset is
			// read in the JVM default time zone by toGregorianCalendar.
			XMLGregorianCalendar xmlCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(nsqlValue);
			return Revision.timeBased(xmlCal.toGregorianCalendar().getTime());

		} catch (DatatypeConfigurationException e) {
			// Only a factory configuration failure lands here; malformed text makes
			// newXMLGregorianCalendar throw IllegalArgumentException.
			throw new ConnectorException("Failed to parse date: " + nsqlValue, e);
		}

	}

	@Nullable
	@Override
	public String toXogValue(@Nullable Revision artifactValue, Field<?> field) {
		// Because a converter is registered for Revision, stock or custom revision fields with a
		// XOG id reach this method and fail the write.
		throw new UnsupportedOperationException("Revision is read-only field, should not attempt to write to it");
	}
}
