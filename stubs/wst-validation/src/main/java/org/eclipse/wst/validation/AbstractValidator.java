/*
 * Stand-in for WST's org.eclipse.wst.validation.AbstractValidator (not served): a validator of workspace resources;
 * ValidationFramework calls it on each file, and keeps the messages of its result as markers.
 */
package org.eclipse.wst.validation;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractValidator {

	/** Validates the resource of the event; by default as {@link #validate(IResource, int, ValidationState, IProgressMonitor)}. */
	public ValidationResult validate(ValidationEvent event, ValidationState state, IProgressMonitor monitor) {
		return validate(event.getResource(), event.getKind(), state, monitor);
	}

	/** Validates the resource; kind is the IResourceDelta kind of its change. No result by default. */
	public ValidationResult validate(IResource resource, int kind, ValidationState state, IProgressMonitor monitor) {
		return null;
	}
}
