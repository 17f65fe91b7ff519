package com.selvovo.commons.tasks.core.util;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.Nullable;

/**
 * An internet media type (<code>type/subtype;param=value</code>) describing the content of rich text such as
 * comments. Its name, as given by {@link #getName()}, is read back by {@link #valueOf(String)}. Equality
 * includes the parameters.
 */
public class MediaType {

	private static final String WILDCARD = "*"; //$NON-NLS-1$

	public static final MediaType TEXT_PLAIN = new MediaType("text", "plain"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final MediaType TEXT_HTML = new MediaType("text", "html"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String type;

	private final String subtype;

	private final Map<String, String> parameters;

	public MediaType(String type, String subtype) {
		this(type, subtype, Collections.<String, String> emptyMap());
	}

	/**
	 * Creates a media type of the same type and subtype as base, with base's parameters plus the given ones.
	 */
	public MediaType(MediaType base, Map<String, String> parameters) {
		this(base.type, base.subtype, merge(base.parameters, parameters));
	}

	private MediaType(String type, String subtype, Map<String, String> parameters) {
		Assert.isNotNull(type);
		Assert.isNotNull(subtype);
		Assert.isLegal(isToken(type) && isToken(subtype), "Invalid media type: " + type + "/" + subtype); //$NON-NLS-1$ //$NON-NLS-2$
		this.type = type.toLowerCase();
		this.subtype = subtype.toLowerCase();
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			Assert.isLegal(isToken(entry.getKey()) && entry.getValue() != null, "Invalid parameter: " + entry); //$NON-NLS-1$
			params.put(entry.getKey().toLowerCase(), entry.getValue());
		}
		this.parameters = Collections.unmodifiableMap(params);
	}

	private static Map<String, String> merge(Map<String, String> base, Map<String, String> added) {
		TreeMap<String, String> result = new TreeMap<String, String>(base);
		result.putAll(added);
		return result;
	}

	private static boolean isToken(String value) {
		if (value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c <= ' ' || c >= 127 || "()<>@,;:\\\"/[]?={}".indexOf(c) >= 0) { //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses a name in the form given by {@link #getName()}.
	 * 
	 * @throws IllegalArgumentException
	 *             if the text is not a media type
	 */
	public static MediaType valueOf(String name) {
		Assert.isNotNull(name);
		String[] parts = name.split(";"); //$NON-NLS-1$
		String[] typeAndSubtype = parts[0].trim().split("/", -1); //$NON-NLS-1$
		if (typeAndSubtype.length != 2) {
			throw new IllegalArgumentException("Invalid media type: " + name); //$NON-NLS-1$
		}
		Map<String, String> params = new TreeMap<String, String>();
		for (int i = 1; i < parts.length; i++) {
			String part = parts[i].trim();
			int index = part.indexOf('=');
			if (index <= 0) {
				throw new IllegalArgumentException("Invalid media type parameter: " + name); //$NON-NLS-1$
			}
			String value = part.substring(index + 1).trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
				value = value.substring(1, value.length() - 1);
			}
			params.put(part.substring(0, index).trim(), value);
		}
		return new MediaType(typeAndSubtype[0].trim(), typeAndSubtype[1].trim(), params);
	}

	public String getType() {
		return type;
	}

	public String getSubtype() {
		return subtype;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	@Nullable
	public String getParameter(String key) {
		return parameters.get(key.toLowerCase());
	}

	/**
	 * True when other is of this type and subtype (a wildcard matching any) and carries every parameter of this
	 * one with the same value.
	 */
	public boolean includes(@Nullable MediaType other) {
		if (other == null) {
			return false;
		}
		if (!WILDCARD.equals(type) && !type.equals(other.type)) {
			return false;
		}
		if (!WILDCARD.equals(subtype) && !subtype.equals(other.subtype)) {
			return false;
		}
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (!entry.getValue().equals(other.parameters.get(entry.getKey()))) {
				return false;
			}
		}
		return true;
	}

	public String getName() {
		StringBuilder sb = new StringBuilder();
		sb.append(type).append('/').append(subtype);
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			sb.append(';').append(entry.getKey()).append('=');
			String value = entry.getValue();
			if (isToken(value)) {
				sb.append(value);
			} else {
				sb.append('"').append(value).append('"');
			}
		}
		return sb.toString();
	}

	public String name() {
		return getName();
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MediaType)) {
			return false;
		}
		MediaType other = (MediaType) obj;
		return type.equals(other.type) && subtype.equals(other.subtype) && parameters.equals(other.parameters);
	}

	@Override
	public String toString() {
		return getName();
	}
}
