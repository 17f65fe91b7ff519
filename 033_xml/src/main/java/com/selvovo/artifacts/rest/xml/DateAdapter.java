/*
 * Converts Date values to and from text for JAXB, using a DateFormat that each subclass supplies
 * through createNewDateFormat and that is set to UTC before every format or parse. A null date
 * marshals to null, and a null or empty string unmarshals to null.
 */
package com.selvovo.artifacts.rest.xml;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.jdt.annotation.Nullable;

public abstract class DateAdapter extends XmlAdapter<String, Date> {
	@Override
	@Nullable
	public String marshal(@Nullable Date d) {
		if (d == null) {
			return null;
		}
		DateFormat df = newConfiguredDateFormat();
		return df.format(d);
	}

	@Override
	@Nullable
	public Date unmarshal(@Nullable String v) throws ParseException {
		if (Strings.isNullOrEmpty(v)) {
			return null;
		}
		DateFormat df = newConfiguredDateFormat();
		return df.parse(v);
	}

	private DateFormat newConfiguredDateFormat() {
		DateFormat df = Preconditions.checkNotNull(createNewDateFormat(), "Must provide a dateFormat");
		// This replaces any zone the subclass set, so the text does not depend on the JVM's
		// default zone.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df;
	}

	protected abstract DateFormat createNewDateFormat();
}
