/*
 * Immutable media type value that delegates parsing, matching, parameters, equality and text to a
 * wrapped Guava media type. withParameter returns a new wrapper rather than changing this one, and
 * TEXT_HTML and TEXT_PLAIN are built once with no parameters.
 */
package com.selvovo.artifacts.types;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.annotations.NoExtend;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An internet media type. This type is a wrapper around
 * {@link com.google.common.net.MediaType} since the latter type is final.
 */
@NoExtend
public class MediaType {

	public static final MediaType TEXT_HTML = createTextType("html");

	public static final MediaType TEXT_PLAIN = createTextType("plain");
	
	final com.google.common.net.MediaType value;

	MediaType(com.google.common.net.MediaType value) {
		this.value = checkNotNull(value);
	}

	/**
	 * Guava throws IllegalArgumentException for malformed input, such as a string without a slash.
	 */
	public static MediaType parse(String input) {
		return new MediaType(com.google.common.net.MediaType.parse(input));
	}

	private static MediaType createTextType(String subtype){
		return new MediaType(com.google.common.net.MediaType.create("text", subtype));
	}

	public String getType() {
		return value.type();
	}

	public String getSubtype() {
		return value.subtype();
	}

	/**
	 * Returns the values from Guava's list multimap, which is an empty list when the key is
	 * absent.
	 */
	public List<String> getParameter(String key) {
		return value.parameters().get(key);
	}

	public MediaType withParameter(String parameter, String value) {
		return new MediaType(this.value.withParameter(parameter, value));
	}

	public boolean hasWildcard() {
		return value.hasWildcard();
	}

	public boolean is(MediaType mediaTypeRange) {
		checkNotNull(mediaTypeRange, "Must provide a media type range");
		return value.is(mediaTypeRange.value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Uses instanceof, so any MediaType whose wrapped value is equal compares equal.
		if (obj instanceof MediaType) {
			return (((MediaType) obj).value.equals(value));
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
