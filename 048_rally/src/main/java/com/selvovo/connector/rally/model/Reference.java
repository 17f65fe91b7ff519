/*
 * Holds a link to a remote object: its JSON `_ref` URI, the `_refObjectName` label and an optional
 * ObjectID. The numeric id comes from ObjectID when that is set, and otherwise from the last URI
 * segment. toValueWithLabel pairs that id with the label and fails when either one is missing.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.text.MessageFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class Reference extends UriReference implements ValueWithLabels.ToValueWithLabel {

	/**
	 * Captures the digits after "/user/"; for a URI ending in "/user/42/x", group 1 is "42" and
	 * the trailing "/x" is allowed.
	 */
	private static final Pattern USER_URI = Pattern.compile(".*://.*/user/([0-9]+)(.*)?");

	@SerializedName("_refObjectName")
	@Nullable
	private final String refObjectName;

	@SerializedName("ObjectID")
	@Nullable
	private Long objectId;

	public Reference() {
		refObjectName = null;
	}

	/**
	 * An id of "77" becomes the URI "/77", from which getObjectIdFromUri later recovers 77.
	 */
	public Reference(ValueWithLabel reference) {
		this("/" + reference.getId(), reference.getLabel());
	}

	public Reference(String referenceUri, @Nullable String refObjectName) {
		super(referenceUri);
		this.refObjectName = refObjectName;
	}

	/**
	 * Both "_ref" and "_refObjectName" must be present; a missing key throws NullPointerException
	 * with the given message, and a non-string value fails the cast.
	 */
	public Reference(Map<String, ? extends Object> attributes) {
		super(Preconditions.checkNotNull((String) attributes.get("_ref"), "Missing _ref from attributes"));
		this.refObjectName = Preconditions.checkNotNull((String) attributes.get("_refObjectName"),
				"Missing _refObjectName from attributes");
	}

	/**
	 * @return The {@code "_refObjectName"} value <strong>not</strong> to be confused with the {@code "Name"} or
	 *         {@code "DisplayName"} fields.
	 */
	@Nullable
	public String getReferenceObjectName() {
		return refObjectName;
	}

	@Nullable
	public Long getObjectId() {
		// ObjectID from the JSON wins, and the URI is parsed only when it was absent.
		if (objectId == null) {
			return getObjectIdFromUri();
		}
		return objectId;
	}

	@Nullable
	private Long getObjectIdFromUri() {
		String id = getReferenceUri();
		if (id == null) {
			return null;
		} else {
			// Takes the text after the last '/', so a URI ending in "/defect/123" gives 123; a
			// non-numeric tail throws NumberFormatException.
			return Long.parseLong(id.substring(id.lastIndexOf('/') + 1));
		}
	}

	public String getUserObjectId() {
		String referenceUri = getReferenceUri();
		if (referenceUri != null) {
			Matcher m = USER_URI.matcher(referenceUri);
			if (m.matches()) {
				return m.group(1);
			}
		}
		// Reached when the URI is null or does not match USER_URI, so a successful call always
		// returns a digit string.
		throw new ConnectorException(MessageFormat.format("Failed to determine user ID from ''{0}''", referenceUri));
	}

	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		// Unlike Result, this version has no fallback: both the id and the reference object name
		// must exist.
		Long id = getObjectId();
		if (id == null) {
			throw new ConnectorException("Cannot convert Reference to ValueWithLabel: missing object id");
		}
		if (refObjectName == null) {
			throw new ConnectorException("Cannot convert Reference to ValueWithLabel: missing reference object name");
		}
		return ValueWithLabel.create(id.toString(), Preconditions.checkNotNull(refObjectName));
	}
}
