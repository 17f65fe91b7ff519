/*
 * Converts Date field values to and from RDF literals typed xsd:dateTime or xsd:date. Fields whose
 * precision constraint is DAYS are written as date-only. All formatting and date-only parsing use
 * UTC.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

public class OslcDateTimeConverter extends OslcFieldValueConverter<Date> {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * The 'Z' here is literal text; it is correct only because getDateFormatter always sets the
	 * formatter's time zone to UTC.
	 */
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	@Override
	@Nullable
	protected Date unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity entity,
			ArtifactService service) {
		// A null literal or an empty lexical form gives null rather than an error.
		if (rdfLiteral == null || Strings.isNullOrEmpty(rdfLiteral.getLexicalForm())) {
			return null;
		}

		// The choice of parser rests on the literal's declared datatype; any other datatype,
		// including a plain string, throws ConnectorException.
		if (XSDDatatype.XSDdateTime.equals(rdfLiteral.getDatatype())) {
			return convertRdfLiteralToDateTime(rdfLiteral);
		} else if (XSDDatatype.XSDdate.equals(rdfLiteral.getDatatype())) {
			return convertRdfLiteralToDate(rdfLiteral);
		} else {
			throw new ConnectorException(MessageFormat.format(
					"Could not parse date value returned by server as a date: {0}", rdfLiteral));
		}
	}

	@Override
	protected Literal marshalNonNullValue(Field<?> field, Date dateTimeValue) {
		if (isDateField(field)) {
			return convertDate(dateTimeValue);
		} else {
			return convertDateTime(dateTimeValue);
		}
	}

	/**
	 * Returns true if the field is a date-only field
	 * 
	 * @param field
	 * @return
	 */
	private boolean isDateField(Field<?> field) {
		// A field is date-only only when it has a precision constraint whose precision is DAYS; no
		// constraint means date and time.
		return field.getConstraints().hasConstraint(DateTimeFieldConstraints.PRECISION)
				&& TimeUnit.DAYS.equals(field.getConstraints().getConfiguration(
						DateTimeFieldConstraints.PRECISION).getPrecision());
	}

	@Nullable
	public static Date convertRdfLiteralToDateTime(@Nullable Literal rdfLiteral) {
		if (rdfLiteral == null || Strings.isNullOrEmpty(rdfLiteral.getLexicalForm())) {
			return null;
		}
		// DatatypeConverter honours any offset in the text, so the returned instant is correct
		// whatever zone the server used.
		return DatatypeConverter.parseDateTime(rdfLiteral.getLexicalForm()).getTime();
	}

	private Date convertRdfLiteralToDate(Literal rdfLiteral) {
		try {
			// The parsed date is midnight UTC of that day. Unparsable text becomes a
			// ConnectorException that keeps the cause.
			return getDateFormatter(DATE_FORMAT).parse(rdfLiteral.getLexicalForm());
		} catch (ParseException e) {
			throw new ConnectorException(MessageFormat.format(
					"Could not parse date value returned by server as a date: {0}", rdfLiteral), e);
		}
	}

	public Literal convertDateTime(Date dateTimeValue) {
		return convertDateTimeToRdfLiteral(dateTimeValue, DATE_TIME_FORMAT, XSDDatatype.XSDdateTime);
	}

	private Literal convertDate(Date dateValue) {
		return convertDateTimeToRdfLiteral(dateValue, DATE_FORMAT, XSDDatatype.XSDdate);
	}

	private Literal convertDateTimeToRdfLiteral(Date value, String format, XSDDatatype type) {
		return ResourceFactory.createTypedLiteral(getDateFormatter(format).format(value), type);
	}

	private static SimpleDateFormat getDateFormatter(String format) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe, and Locale.ROOT
		// keeps digits and symbols independent of the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ROOT);
		formatter.setTimeZone(UTC);
		return formatter;
	}
}
