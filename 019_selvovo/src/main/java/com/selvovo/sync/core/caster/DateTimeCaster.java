/*
 * Converts a date-time string from one configured format to another, where each format is either a
 * SimpleDateFormat pattern or the EPOCH keyword for a millisecond count. configure copies both
 * formats from a CasterConfiguration, and validate reports when either one is blank. cast parses
 * the source value with sourceFormat into a Date and renders that Date with targetFormat, so both
 * formats must be set before cast runs on a non-empty value.
 */
package com.selvovo.sync.core.caster;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.util.ValidationStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

/**
 * A caster that casts from source to target date-time formats.
 * 
 * The formats are Java SimpleDateFormat strings. The exception is formats of "epoch" which represent a number of
 * milliseconds since 1 Jan 1970.
 */
public class DateTimeCaster extends CasterSingletonFamily {

	private static final String NAME = "date-time";

	/**
	 * Format keyword that parse and format handle with Long conversion instead of a
	 * SimpleDateFormat pattern; it is compared case-sensitively.
	 */
	public static final String EPOCH = "epoch";

	private String sourceFormat;
	private String targetFormat;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String toString() {
		return Messages.Caster_DateTimeCaster;
	}

	/**
	 * An empty source value parses to null and is written back as an empty string, so empty input
	 * stays empty without either format being read. An unparseable value surfaces as a
	 * configuration SyncException that carries the value and the parse message.
	 */
	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {
		//TODO figure out a way to only write out target date if required.
		Assert.isNotNull(sourceValue);

		Date dateValue;
		try {
			dateValue = parse(sourceValue, sourceFormat);
		} catch (ParseException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, e, NLS.bind(
					Messages.DateTimeCaster_CANNOT_PARSE_DATE, new Object[] { sourceValue, e.getMessage() })));
		}
		return format(dateValue, targetFormat);
	}

	private String format(Date dateValue, String format) {
		if (dateValue == null) {
			return "";
		}
		if (format.equals(EPOCH)) {
			return Long.toString(dateValue.getTime());
		}
		// A new SimpleDateFormat is built on each call, so no formatter instance is shared between
		// calls.
		return new SimpleDateFormat(format).format(dateValue);
	}

	private Date parse(String sourceValue, String format) throws ParseException {
		if (sourceValue == null || sourceValue.length() == 0) {
			return null;
		}
		if (format.equals(EPOCH)) {
			try {
				return new Date(Long.parseLong(sourceValue));
			} catch (NumberFormatException e) {
				// Wraps the number error so that cast handles epoch and pattern failures in one
				// catch; for example, source format epoch with value "abc" ends as a
				// SyncException.
				throw new ParseException(e.getMessage(), 0);
			}
		}
		return new SimpleDateFormat(format).parse(sourceValue);
	}

	/**
	 * @return the sourceFormat
	 */
	public String getSourceFormat() {
		return sourceFormat;
	}

	/**
	 * @param sourceFormat
	 *            the sourceFormat to set
	 */
	public void setSourceFormat(String sourceFormat) {
		this.sourceFormat = sourceFormat;
	}

	/**
	 * @return the targetFormat
	 */
	public String getTargetFormat() {
		return targetFormat;
	}

	/**
	 * @param targetFormat
	 *            the targetFormat to set
	 */
	public void setTargetFormat(String targetFormat) {
		this.targetFormat = targetFormat;
	}

	@Override
	public IStatus validate() {
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		IStatus status = super.validate();
		if (!status.isOK()) {
			multiStatus.add(status);
		}
		// Blank or whitespace-only formats are rejected here, but the pattern syntax is not
		// checked, so a malformed pattern only fails later, when cast builds the SimpleDateFormat.
		if (sourceFormat == null || sourceFormat.trim().length() == 0) {
			multiStatus.add(new ValidationStatus(this, "Must specify a sourceFormat"));
		}
		if (targetFormat == null || targetFormat.trim().length() == 0) {
			multiStatus.add(new ValidationStatus(this, "Must specify a targetFormat"));
		}
		return multiStatus;
	}

	@Override
	public void configure(CasterConfiguration configuration) throws CoreException {
		setSourceFormat(configuration.getSourceFormat());
		setTargetFormat(configuration.getTargetFormat());
	}
}
