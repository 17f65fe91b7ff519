/*
 * Request body for creating an artifact. The attribute map is the only part that gets serialized,
 * and the type object supplies the type path through getTypeString.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.options.RallyType;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("unused")
public class ArtifactCreationRequest {
	/**
	 * JSON key that the attribute map is written under.
	 */
	public static final String TYPE_STRING_TO_REPLACE = "ReplacedByCustomTasktopConnectorSerializer";

	@SerializedName(TYPE_STRING_TO_REPLACE)
	private final Map<String, Object> attributes;
	/**
	 * Transient, so Gson skips it and only the attributes reach the JSON.
	 */
	private final transient ValueWithLabel type;

	public ArtifactCreationRequest(@NonNull Map<String, Object> attributes, @NonNull ValueWithLabel type) {
		// The map is stored as given, not copied, so setAttribute writes into the caller's map.
		this.attributes = attributes;
		this.type = type;
	}

	@Nullable
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	@NonNull
	public String getTypeString() {
		// A typePath property, which ArtifactTypeResult adds for types that report a type path,
		// takes precedence. Otherwise the name comes from RallyType, and checkNotNull throws
		// NullPointerException if none is found.
		if (type.hasProperty("com.selvovo.connector.rally.typePath")) {
			return type.getProperty("com.selvovo.connector.rally.typePath");
		} else {
			return Preconditions.checkNotNull(RallyType.getTypeFromOptionProperty(type));
		}
	}

}
