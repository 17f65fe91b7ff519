/*
 * JAXB model of a XOG response whose elements are in the XOG Object namespace. isSuccess requires
 * three checks to pass together: the Status element, the top-level Severity, and the error
 * severity of every record. A FATAL severity at either level, or a status other than SUCCESS,
 * makes it fail. getErrorDetails first uses the first record's error information, then the
 * top-level ErrorInformation, then an empty string. getDescription turns a missing Description
 * into an empty string.
 */
package com.selvovo.connector.ca.ppm.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/*
 * XOG response whose elements are in the XOG Object namespace.
 */
@XmlRootElement(name = "XOGOutput")
public class XogOutputWithNamespace extends XogOutput {
	private static final String FATAL_SEVERITY = "FATAL";
	@XmlElement(name = "Severity", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	String severity;
	@XmlElement(name = "Description", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	String description;
	@XmlElement(name = "Status", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	XogOutputStatus status;
	@XmlElement(name = "ErrorInformation", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	XogOutputErrorInformationWithNamespace errorInfo;
	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Object")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	List<XogOutputRecord> records;

	@Override
	public boolean isSuccess() {
		return isSuccessStatus() && isSuccessSeverity() && isSuccessRecords();
	}

	private boolean isSuccessStatus() {
		// A missing Status element counts as success here, whereas XogOutputWithoutNamespace
		// throws when Status is missing.
		return status == null || Preconditions.checkNotNull(status).isSuccess();
	}

	private boolean isSuccessSeverity() {
		return !FATAL_SEVERITY.equals(severity);
	}

	/**
	 * One record whose error severity is FATAL fails the whole response; a missing Records list or
	 * a record without error information passes.
	 */
	private boolean isSuccessRecords() {
		if (records != null) {
			for (XogOutputRecord record : records) {
				final XogOutputErrorInformationWithNamespace recordErrorInfo = record.getErrorInfo();
				if (recordErrorInfo != null && FATAL_SEVERITY.equals(recordErrorInfo.getSeverity())) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String getErrorDetails() {
		final XogOutputErrorInformationWithNamespace recordErrorInfo = getRecordErrorInfo();
		// Only the first record is consulted. A FATAL severity adds a prefix, so "Bad data: NPE"
		// becomes "Server returned with fatal error: Bad data: NPE".
		if (recordErrorInfo != null && !Strings.isNullOrEmpty(recordErrorInfo.toString())) {
			if (FATAL_SEVERITY.equals(recordErrorInfo.getSeverity())) {
				return "Server returned with fatal error: " + recordErrorInfo.toString();
			} else {
				return recordErrorInfo.toString();
			}
		} else if (errorInfo != null) {
			return errorInfo.toString();
		}
		return "";
	}

	@Override
	public String getDescription() {
		return Strings.nullToEmpty(description);
	}

	@SuppressWarnings("nullness")
	private @Nullable
	XogOutputErrorInformationWithNamespace getRecordErrorInfo() {
		final XogOutputRecord record = getRecord();
		if (record != null) {
			return record.getErrorInfo();
		}
		return null;
	}

	@SuppressWarnings("nullness")
	private @Nullable
	XogOutputRecord getRecord() {
		// A null or empty Records list gives null, and getRecordErrorInfo then falls through to
		// null too.
		if (records != null && !records.isEmpty()) {
			return Preconditions.checkNotNull(records).get(0);
		}
		return null;
	}
}
