/*
 * Stand-in for WST's org.eclipse.wst.validation.ValidatorMessage (not served): a problem found in a resource: its
 * text, the marker type it becomes (the framework's problem marker by default) and the marker's attributes.
 */
package org.eclipse.wst.validation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

public class ValidatorMessage {

	public static final String ValidationId = "ValidationId"; //$NON-NLS-1$

	private final IResource resource;

	private String type = ValidationFramework.PROBLEM_MARKER;

	private final Map<String, Object> attributes = new HashMap<>();

	private ValidatorMessage(String message, IResource resource) {
		this.resource = resource;
		attributes.put(IMarker.MESSAGE, message);
	}

	public static ValidatorMessage create(String message, IResource resource) {
		return new ValidatorMessage(message, resource);
	}

	public IResource getResource() {
		return resource;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
