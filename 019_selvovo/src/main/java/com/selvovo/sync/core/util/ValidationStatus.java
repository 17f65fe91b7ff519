/*
 * Eclipse status that also records the Validating object it concerns, an optional source Location
 * and an optional string ID. Every constructor chains down to the five-argument one, which sets
 * the plugin ID and code 0. The shorter constructors default severity to ERROR and location and
 * cause to null. When a location is present, toString puts its line and column before the message.
 */
package com.selvovo.sync.core.util;

import javax.xml.stream.Location;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class ValidationStatus extends Status {

	private Location location;
	private final Validating validated;
	/**
	 * Stays null until setStatusID is called, since no constructor sets it.
	 */
	private String statusID;

	public ValidationStatus(Validating validated, String message, Throwable exception) {
		this(validated, IStatus.ERROR, message, null, exception);
	}

	public ValidationStatus(Validating validated, String message) {
		this(validated, IStatus.ERROR, message);
	}

	public ValidationStatus(Validating validated, int severity, String message) {
		this(validated, severity, message, null);
	}

	public ValidationStatus(Validating validated, int severity, String message, Location location) {
		this(validated, severity, message, location, null);
	}

	public ValidationStatus(Validating validated, int severity, String message, Location location, Throwable cause) {
		super(severity, "com.selvovo.sync.core", 0, message, cause);
		this.validated = validated;
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getStatusID() {
		return statusID;
	}

	public void setStatusID(String statusID) {
		this.statusID = statusID;
	}

	public Validating getValidated() {
		return validated;
	}

	@Override
	public String toString() {
		if (location != null) {
			return NLS.bind("{0}:{1} {2}", new Object[] { location.getLineNumber(),
					location.getColumnNumber(), getMessage() });
		} else {
			return getMessage();
		}
	}
}
