package com.selvovo.artifacts.types;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.types.DefaultValueWithLabel;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An object that represents a value and associated label. The value must have a
 * meaningful {@link #hashCode()}, in that this hashcode is used to indicate
 * identity.
 * 
 */
@NoExtend
public abstract class ValueWithLabel {
	private final String label;
	private final String id;
	private final @Nullable Map<String, String> properties;
	private final @Nullable Set<StandardOptionTag> tags;

	/**
	 * Creates an {@link ValueWithLabelBuilder}.
	 * 
	 * @return an {@link ValueWithLabelBuilder}, never <code>null</code>
	 */
	public static ValueWithLabelBuilder builder() {
		return new ValueWithLabelBuilder();
	}

	/**
	 * Id and label must not be null. A null or empty map or set is stored as null, so equals
	 * treats an empty collection and an absent one alike; non-empty ones are held as immutable
	 * copies.
	 */
	protected ValueWithLabel(String id, String label, @Nullable Map<String, String> additionalProperties,
			@Nullable Set<StandardOptionTag> standardOptionTags) {
		this.id = Preconditions.checkNotNull(id, "The id of a %s cannot be null.", ValueWithLabel.class.getSimpleName());
		this.label = Preconditions.checkNotNull(label, "The label of a %s cannot be null.",
				ValueWithLabel.class.getSimpleName());
		if (additionalProperties == null || additionalProperties.isEmpty()) {
			this.properties = null;
		} else {
			this.properties = ImmutableMap.copyOf(additionalProperties);
		}
		if (standardOptionTags == null || standardOptionTags.isEmpty()) {
			this.tags = null;
		} else {
			this.tags = ImmutableSet.copyOf(standardOptionTags);
		}
	}

	/**
	 * Create an instance from the given label
	 * 
	 * @param label
	 * @return a ValueWithLabel instance
	 */
	public static ValueWithLabel create(String label) {
		// The label also becomes the id, so create("Open") yields id "Open" and label "Open".
		Preconditions.checkNotNull(label, "Must provide a label");
		return new DefaultValueWithLabel(label, label, null, null);
	}

	/**
	 * Create an instance from the given id and label
	 * 
	 * @param id
	 *            the id of the object
	 * @param label
	 *            the label for the object
	 * @return a ValueWithLabel instance
	 */
	public static ValueWithLabel create(String id, String label) {
		// Null id or label is rejected by the constructor with NullPointerException.
		return new DefaultValueWithLabel(id, label, null, null);
	}

	/**
	 * Create an instance from the given id, label, and additional properties.
	 * 
	 * @param id
	 *            the id of the object
	 * @param label
	 *            the label for the object
	 * @param additionalProperties
	 *            additional properties, never null
	 * @return a ValueWithLabel instance
	 */
	public static ValueWithLabel create(String id, String label, Map<String, String> additionalProperties) {
		// An empty map is allowed here and ends up stored as null, so getProperty then throws
		// IllegalStateException.
		Preconditions.checkNotNull(additionalProperties, "Must provide properties");
		return new DefaultValueWithLabel(id, label, additionalProperties, null);
	}

	/**
	 * @return label for the object, never <code>null</code>
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return id of the object, never <code>null</code>
	 */
	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		// Hashes only the id. That stays consistent with equals, which also requires equal ids.
		return id.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ValueWithLabel other = (ValueWithLabel) obj;
		// The label is not compared, so values with the same id, properties and tags are equal
		// even when their labels differ.
		return id.equals(other.id) && Objects.equal(this.properties, other.properties)
				&& Objects.equal(this.tags, other.tags);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(ValueWithLabel.class).add("label", label).add("id", id)
				.add("properties", properties).add("tags", tags).toString();
	}

	/**
	 * Returns an additional property identified by the given key.
	 * 
	 * @param key
	 *            the key of the property, never <code>null</code>.
	 * @return the value of the property
	 * @throws IllegalStateException
	 *             if there are no additional properties.
	 * @throws IllegalArgumentException
	 *             if there is no value for the given key.
	 */
	public String getProperty(String key) {
		Preconditions.checkNotNull(key, "The key cannot be null.");

		// Covers both a null map and an empty one, since the constructor stores either as null.
		if (this.properties == null) {
			throw new IllegalStateException(MessageFormat.format("This {0} has no additional properties.", this));
		}

		String value = Preconditions.checkNotNull(this.properties).get(key);
		if (value == null) {
			throw new IllegalArgumentException(MessageFormat.format("No value present for key \"{0}\"", key));
		}
		return value;
	}

	/**
	 * @param key
	 *            the key for a property, never <code>null</code>.
	 * @return <code>true</code> if a property is present with the given key.
	 */
	public boolean hasProperty(String key) {
		Preconditions.checkNotNull(key, "The key cannot be null.");

		if (this.properties == null) {
			return false;
		}
		return Preconditions.checkNotNull(this.properties).containsKey(key);
	}

	/**
	 * Returns an empty map instead of null; the builder's copy constructor depends on this.
	 */
	protected Map<String, String> getProperties() {
		return MoreObjects.firstNonNull(this.properties, Collections.<String, String>emptyMap());
	}

	/**
	 * @param tag
	 *            the tag to check, never <code>null</code>
	 * @return <code>true</code> if this value has the given tag
	 * 
	 */
	public boolean hasTag(StandardOptionTag tag) {
		Preconditions.checkNotNull(tag, "The tag cannot be null.");

		if (this.tags == null) {
			return false;
		}
		return Preconditions.checkNotNull(this.tags).contains(tag);
	}

	/**
	 * @return a set of tags present for this instance, never <code>null</code>.
	 *         The returned set is unmodifiable.
	 */
	public Set<StandardOptionTag> getTags() {
		return MoreObjects.firstNonNull(this.tags, Collections.<StandardOptionTag>emptySet());
	}

	public ValueWithLabelBuilder copy() {
		return new ValueWithLabelBuilder(this);
	}

	public String logIdentity() {
		// For example, id "42" with label "Bug" gives "Bug (42)"; when id and label match, only
		// the label is returned.
		if (this.label.equals(this.id)) {
			return this.label;
		}
		return MessageFormat.format("{0} ({1})", label, this.id);
	}
}
