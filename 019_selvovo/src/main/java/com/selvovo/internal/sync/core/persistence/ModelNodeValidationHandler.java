/*
 * Collects JAXB validation events into a caller-supplied MultiStatus instead of stopping the
 * unmarshalling. Each event becomes a ValidationStatus whose severity is mapped to the Eclipse
 * status scale. A location is attached only when the event's locator gives a line or column.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.sync.core.util.Location;
import com.selvovo.sync.core.util.ValidationStatus;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

public class ModelNodeValidationHandler implements ValidationEventHandler {

	private final MultiStatus multiStatus;

	public MultiStatus getMultiStatus() {
		return multiStatus;
	}

	public ModelNodeValidationHandler(MultiStatus multiStatus) {
		// Fails with an Eclipse assertion exception on null, so getMultiStatus never returns null.
		Assert.isLegal(multiStatus != null);
		this.multiStatus = multiStatus;
	}

	@Override
	public boolean handleEvent(ValidationEvent event) {
		Assert.isLegal(event != null);
		int severity;
		// FATAL_ERROR and ERROR both become IStatus.ERROR; any other severity value throws
		// IllegalStateException with that value as its message.
		switch (event.getSeverity()) {
		case ValidationEvent.WARNING:
			severity = IStatus.WARNING;
			break;
		case ValidationEvent.ERROR:
			severity = IStatus.ERROR;
			break;
		case ValidationEvent.FATAL_ERROR:
			severity = IStatus.ERROR;
			break;
		default:
			throw new IllegalStateException(String.valueOf(event.getSeverity()));
		}
		ValidationEventLocator validationEventLocator = event.getLocator();
		// A locator reporting line -1 and column -1 gives a null location, while line -1 with
		// column 7 still gets one.
		Location location = validationEventLocator != null
				&& (validationEventLocator.getLineNumber() != -1 || validationEventLocator.getColumnNumber() != -1) ? new Location(
				validationEventLocator) : null;
		multiStatus.add(new ValidationStatus(null, severity, event.getMessage(), location, event.getLinkedException()));
		// Returning true tells JAXB to keep processing, so every event is added to the
		// MultiStatus.
		return true;
	}

}
