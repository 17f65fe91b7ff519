/*
 * Value object for a cascading select entry: a parent value plus an optional child, wrapped in its
 * own object with one value field.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Model for add operations to CascadingSelect type fields.
 *
 */
public class JiraCascadingSelectFieldValue {

	private final String value;

	@Nullable
	private final Child child;

	static class Child {

		private final String value;

		public Child(String value) {
			this.value = value;
		}
	}

	public JiraCascadingSelectFieldValue(String value, @Nullable String childValue) {
		this.value = value;
		// A null child value leaves child null rather than wrapping null in a Child.
		this.child = childValue == null ? null : new Child(childValue);
	}
}
