/*
 * Translates between short type names and the Java classes allowed as field types, using two
 * static maps that the static initializer fills once. Each registered class is keyed by its simple
 * name, so Long.class maps to "Long" and "Long" maps back to Long.class. Both lookups go through
 * the shared instance from getInstance, which holds no state of its own. A null argument, or a
 * class or name that is not registered, makes a lookup throw NullPointerException from Guava's
 * checkNotNull.
 */
package com.selvovo.artifacts.serialization.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.testmanagement.TestParameter;
import com.selvovo.artifacts.types.testmanagement.TestStep;

import java.io.File;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldTypeMapper {

	private static final Map<String, Class<?>> SUPPORTED_TYPES_BY_NAME = new HashMap<String, Class<?>>();
	private static final Map<Class<?>, String> SUPPORTED_NAMES_BY_TYPE = new HashMap<Class<?>, String>();
	private static FieldTypeMapper mapper = new FieldTypeMapper();

	/**
	 * Registers the class in both directions so that a name written out can be looked up again. If
	 * two registered classes shared a simple name, the later put would replace the earlier one in
	 * the by-name map.
	 */
	private static void addTypeNameToClass(Class<?> type) {
		SUPPORTED_TYPES_BY_NAME.put(type.getSimpleName(), type);
		SUPPORTED_NAMES_BY_TYPE.put(type, type.getSimpleName());
	}

	static {
		addTypeNameToClass(String.class);
		addTypeNameToClass(Boolean.class);
		addTypeNameToClass(Long.class);
		addTypeNameToClass(Double.class);
		addTypeNameToClass(Date.class);

		addTypeNameToClass(ValueWithLabel.class);
		addTypeNameToClass(PersonHandle.class);
		addTypeNameToClass(Revision.class);
		addTypeNameToClass(RichText.class);
		addTypeNameToClass(URI.class);
		addTypeNameToClass(ArtifactLink.class);
		addTypeNameToClass(ContainerLink.class);
		addTypeNameToClass(Attachment.class);
		addTypeNameToClass(Comment.class);
		addTypeNameToClass(ProxySettings.class);
		addTypeNameToClass(WebLink.class);
		addTypeNameToClass(List.class);
		addTypeNameToClass(File.class);
		addTypeNameToClass(Worklog.class);
		addTypeNameToClass(Duration.class);
		addTypeNameToClass(AuthenticationSettings.class);
		addTypeNameToClass(TestStep.class);
		addTypeNameToClass(TestParameter.class);
		addTypeNameToClass(ThrottlingSettings.class);
		// Alias for reading only, since it goes into the by-name map alone: "Person" and
		// "PersonHandle" both resolve to PersonHandle.class, but writing PersonHandle.class still
		// yields "PersonHandle".
		SUPPORTED_TYPES_BY_NAME.put("Person", PersonHandle.class);
	}

	private FieldTypeMapper() {
	}

	/**
	 * Matches the exact class only, with no subtype lookup: List.class gives "List", but
	 * ArrayList.class is not registered and fails with "Unsupported type".
	 */
	public String getTypeNameFromJavaType(Class<?> type) {
		Preconditions.checkNotNull(type, "type must not be null");
		return Preconditions.checkNotNull(SUPPORTED_NAMES_BY_TYPE.get(type), "Unsupported type \"%s\"", type);
	}

	public Class<?> getJavaTypeFromTypeName(String typeName) {
		Preconditions.checkNotNull(typeName, "typeName must not be null");
		// Name matching is case-sensitive because it is a plain HashMap key, so "long" is rejected
		// even though "Long" is registered.
		return Preconditions.checkNotNull(SUPPORTED_TYPES_BY_NAME.get(typeName), "Unsupported type \"%s\"", typeName);
	}

	public static FieldTypeMapper getInstance() {
		return mapper;
	}
}
