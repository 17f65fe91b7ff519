/*
 * Stand-in for WST's org.eclipse.wst.validation.ValidationEvent (not served): the resource to validate and the
 * IResourceDelta kind of its change.
 */
package org.eclipse.wst.validation;

import org.eclipse.core.resources.IResource;

public class ValidationEvent {

	private final IResource resource;

	private final int kind;

	public ValidationEvent(IResource resource, int kind) {
		this.resource = resource;
		this.kind = kind;
	}

	public IResource getResource() {
		return resource;
	}

	public int getKind() {
		return kind;
	}
}
