/*
 * Converts Dates to and from strings in the pattern below, building a new ICU SimpleDateFormat on
 * each call so no formatter state is shared between calls.
 */
package com.ibm.oslc.cm.adaptor.jira;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XsdDateTimeFormatter extends XmlAdapter<String, Date> {

	public String marshal(Date v) throws Exception {
		return createDateFormat().format(v);
	}

	public Date unmarshal(String v) throws Exception {
		return createDateFormat().parse(v);
	}

	private DateFormat createDateFormat() {
		return new SimpleDateFormat(DATE_TIME_FORMAT);
	}

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
}
