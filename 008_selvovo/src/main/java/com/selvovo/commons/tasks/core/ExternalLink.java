/*
 * Holds an immutable external link: a required URI, an optional label and id, and a read-only copy
 * of any extra string properties. Instances come from the create factories, which pass straight to
 * the constructor. Equality and hashing use only the URI, label and id, so two links that differ
 * only in properties are equal.
 */
package com.selvovo.commons.tasks.core;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A link to a resource outside of any task repository, as held by attributes of type
 * {@link TaskAttributes#TYPE_EXTERNAL_LINK} and read and written through {@link ExternalLinkMapper}.
 */
@NonNullByDefault
public class ExternalLink {

	private final URI uri;

	@Nullable
	private final String label;

	@Nullable
	private final String id;

	/**
	 * Never null, because an empty map is used when no properties are given, so lookups need no
	 * null check.
	 */
	private final Map<String, String> properties;

	protected ExternalLink(URI uri, @Nullable String label, @Nullable String id,
			@Nullable Map<String, String> additionalProperties) {
		Assert.isNotNull(uri, "Must provide a uri");
		this.uri = uri;
		this.label = label;
		this.id = id;
		// Copying before wrapping keeps later changes to the caller's map from showing through.
		// The unmodifiable wrapper blocks changes made through this object.
		this.properties = additionalProperties == null ? Collections.<String, String> emptyMap() : Collections
				.unmodifiableMap(new HashMap<String, String>(additionalProperties));
	}

	public static ExternalLink create(URI uri, @Nullable String label) {
		return create(uri, label, null, null);
	}

	public static ExternalLink create(URI uri, @Nullable String label, @Nullable String id,
			@Nullable Map<String, String> additionalProperties) {
		return new ExternalLink(uri, label, id, additionalProperties);
	}

	public URI getUri() {
		return uri;
	}

	@Nullable
	public String getLabel() {
		return label;
	}

	@Nullable
	public String getId() {
		return id;
	}

	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}

	@Nullable
	public String getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public int hashCode() {
		int result = uri.hashCode();
		// A null field hashes as 0. Multiplying by 31 at each step mixes the fields so that
		// swapped label and id values usually hash differently. The fields are the same three that
		// equals compares.
		result = 31 * result + (label == null ? 0 : label.hashCode());
		result = 31 * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ExternalLink)) {
			return false;
		}
		ExternalLink other = (ExternalLink) obj;
		// equal treats two null labels, or two null ids, as equal. The instanceof check lets a
		// subclass instance equal an ExternalLink with the same values.
		return uri.equals(other.uri) && equal(label, other.label) && equal(id, other.id);
	}

	private static boolean equal(@Nullable String a, @Nullable String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return "ExternalLink [id=" + id + ", label=" + label + ", uri=" + uri + "]";
	}
}
