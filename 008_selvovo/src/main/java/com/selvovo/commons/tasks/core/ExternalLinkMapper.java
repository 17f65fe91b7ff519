package com.selvovo.commons.tasks.core;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Provides EOM services for a given {@link TaskAttribute} of type {@link TaskAttributes#TYPE_EXTERNAL_LINK}
 *
 */
@NonNullByDefault
public class ExternalLinkMapper {

	/**
	 * Java platforms are required to support UTF-8, so the UnsupportedEncodingException branches
	 * below are not expected to run.
	 */
	private static final String ENCODING = "UTF-8";

	/**
	 * URLEncoder escapes ':' as %3A, so this delimiter can only appear between the three encoded
	 * parts.
	 */
	private static final String DELIMETER = ":";

	private final TaskAttribute attribute;
	private final boolean singleValueAttribute;

	/**
	 * Create an instance to access an attribute of type {@link TaskAttributes#TYPE_EXTERNAL_LINK}.
	 */
	public ExternalLinkMapper(TaskAttribute attribute) {
		Assert.isNotNull(attribute, "Must provide an attribute");
		Assert.isTrue(TaskAttributes.TYPE_EXTERNAL_LINK.equals(attribute.getMetaData().getType()), getClass()
				.getSimpleName()
				+ " can only be used with attributes of type " + TaskAttributes.TYPE_EXTERNAL_LINK);
		this.attribute = attribute;
		// Boolean.valueOf(null) is false, so an attribute without this meta value is treated as
		// multi-valued.
		this.singleValueAttribute = Boolean.valueOf(attribute.getMetaData().getValue(
				TaskAttributes.META_ATTRIBUTE_SINGLE_VALUE));
	}

	/**
	 * @return the external links currently set for the attribute.
	 */
	public List<ExternalLink> getExternalLinks() {
		List<String> values = attribute.getValues();
		List<ExternalLink> links = new ArrayList<ExternalLink>(values.size());

		for (String value : values) {
			links.add(deserialize(value));
		}

		return Collections.unmodifiableList(links);
	}

	/**
	 * @return true if the attribute supports multiple values.
	 */
	public boolean isMultiValueAttribute() {
		return !singleValueAttribute;
	}

	/**
	 * Set the given values as the external linkes for this attribute.
	 */
	public void setExternalLinks(List<ExternalLink> links) {
		Assert.isNotNull(links, "links must not be null");
		if (!isMultiValueAttribute()) {
			Assert.isTrue(links.size() <= 1, "links must not contain more than 1 value (is: " + links.size() + ")");
		}
		List<String> values = new ArrayList<String>(links.size());

		for (ExternalLink link : links) {
			Assert.isNotNull(link, "links must not contain null values");
			values.add(serialize(link));
		}

		// The attribute's values are replaced as a whole, so an empty list clears every link.
		attribute.setValues(values);
	}

	/**
	 * deserialize the given value as an ExternalLink.
	 */
	protected ExternalLink deserialize(String value) {
		// Empty leading or middle parts survive split, so "::http%3A%2F%2Fx" still yields three
		// parts, with null id and label.
		String[] parts = value.split(DELIMETER);
		Assert.isTrue(parts.length == 3,
				"Serialized value must contain three parts separated by a colon.  Found: " + value);
		String id = decode(parts[0]);
		String label = decode(parts[1]);
		String uriString = decode(parts[2]);
		URI uri = URI.create(uriString);

		// Additional properties are not part of the serialized form, so links read back never
		// carry them.
		return createExternalLink(uri, label, id, null);
	}

	private String decode(String value) {
		try {
			// stripToNull turns blank parts into null. A null id or label written as "" therefore
			// reads back as null.
			return StringUtils.stripToNull(URLDecoder.decode(value, ENCODING));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Serialize the given ExternalLink into a an externalized String form. The String form will be which
	 * should be readable only using the corresponding {@link #deserialize(String)} method of this class.
	 */
	protected String serialize(ExternalLink link) {
		String id = encode(link.getId());
		String label = encode(link.getLabel());
		String uri = encode(link.getUri().toString());
		return id + DELIMETER + label + DELIMETER + uri;
	}

	private String encode(@Nullable String value) {
		try {
			// Null becomes an empty part. Spaces become '+', which URLDecoder turns back into
			// spaces.
			return value == null ? "" : URLEncoder.encode(value, ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return the underlying attribute
	 */
	protected TaskAttribute getAttribute() {
		return attribute;
	}

	/**
	 * This should only be used internally, and users of the library should never call this method. Please use
	 * {@link #getExternalLinks()} and {@link #setExternalLinks(List)} instead.
	 */
	public ExternalLink createExternalLink(URI uri, @Nullable String label, @Nullable String id,
			@Nullable Map<String, String> additionalProperties) {
		return ExternalLink.create(uri, label, id, additionalProperties);
	}

}
