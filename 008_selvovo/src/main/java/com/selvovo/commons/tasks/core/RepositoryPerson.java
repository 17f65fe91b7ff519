package com.selvovo.commons.tasks.core;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A repository-specific representation of a person. Each person is identified by an identifier that is unique within a
 * given repository. A person may optionally have any number of additional properties.
 */
@NonNullByDefault
public class RepositoryPerson {
	private final String id;
	private final Map<String, String> attributes;

	private RepositoryPerson(String id, Map<String, String> additionalAttributes) {
		// The id is required, so calling build() without id() throws NullPointerException.
		this.id = Preconditions.checkNotNull(id);
		// A copy, so later calls on the builder do not change a person already built.
		this.attributes = new HashMap<String, String>(Preconditions.checkNotNull(additionalAttributes));
	}

	public String getId() {
		return this.id;
	}

	@Nullable
	public String getAttribute(String attributeId) {
		return this.attributes.get(attributeId);
	}

	public static class Builder {
		private String id;
		private final Map<String, String> attributes = new HashMap<String, String>();

		/**
		 * @param id
		 *            a repository-unique identifier for this person. This should be the same identifier you might use
		 *            in that repository for some field that should contain a single person.
		 */
		public Builder id(String id) {
			this.id = id;
			return this;
		}

		/**
		 * @param fieldId
		 *            the field id of the additional field being attached.
		 * @param value
		 *            the value of the additional field.
		 */
		public Builder attribute(String fieldId, String value) {
			// A repeated fieldId overwrites the earlier value.
			this.attributes.put(fieldId, value);
			return this;
		}

		public RepositoryPerson build() {
			// The builder can be reused, and each build takes its own copy of the attributes.
			return new RepositoryPerson(this.id, this.attributes);
		}
	}
}
