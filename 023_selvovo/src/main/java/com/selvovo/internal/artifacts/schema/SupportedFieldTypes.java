/*
 * Defines fixed sets of Java types that a field may have, one set for each kind of schema element:
 * repositories, handles, scopes, containment hierarchies, search definitions, persons,
 * authentication schemas, and test steps and parameters. Each set is built once, when the class
 * loads, by passing raw classes and parameterized List types to types(). types() wraps every entry
 * in a Guava TypeToken, so a multi-valued form such as List<ValueWithLabel> is a separate entry
 * from plain ValueWithLabel. The sets are immutable, and the class cannot be instantiated.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.TypeToken;
import com.google.inject.util.Types;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SupportedFieldTypes {

	/**
	 * Only this set admits AuthenticationSettings, ProxySettings and ThrottlingSettings.
	 */
	public static final Set<TypeToken<?>> ARTIFACT_REPOSITORY_FIELD_TYPES = types(AuthenticationSettings.class,
			Boolean.class,
			Date.class, File.class, Long.class, ProxySettings.class, String.class, ThrottlingSettings.class, URI.class,
			ValueWithLabel.class);

	public static final Set<TypeToken<?>> ARTIFACT_HANDLE_FIELD_TYPES = types(URI.class, String.class, Long.class,
			ValueWithLabel.class);

	public static final Set<TypeToken<?>> ARTIFACT_SCHEMA_SCOPE_FIELD_TYPES = types(ValueWithLabel.class);

	/**
	 * Both the single form and the List form of ValueWithLabel and ContainerLink are allowed here.
	 */
	public static final Set<TypeToken<?>> CONTAINMENT_HIERARCHY_FIELD_TYPES = types(ValueWithLabel.class, ContainerLink.class,
			multiFieldType(ValueWithLabel.class), multiFieldType(ContainerLink.class));

	public static final Set<TypeToken<?>> SEARCH_DEFINITION_FIELD_TYPES = types(ValueWithLabel.class, Date.class, String.class, multiFieldType(ValueWithLabel.class));

	/**
	 * Contains every entry of SEARCH_DEFINITION_FIELD_TYPES and adds numeric, duration, URI,
	 * person, container link and rich text types, including List forms of PersonHandle and
	 * ContainerLink.
	 */
	public static final Set<TypeToken<?>> QUERY_LANGUAGE_SEARCH_DEFINITION_FIELD_TYPES = types(ValueWithLabel.class, Date.class,
			String.class, multiFieldType(ValueWithLabel.class), Boolean.class, Double.class, Duration.class, Long.class, URI.class, PersonHandle.class,
			multiFieldType(PersonHandle.class), ContainerLink.class, multiFieldType(ContainerLink.class), RichText.class);

	public static final Set<TypeToken<?>> PERSON_SCOPE_FIELD_TYPES = types(ValueWithLabel.class);

	public static final Set<TypeToken<?>> PERSON_FIELD_TYPES = types(URI.class, String.class, Long.class, ValueWithLabel.class, Date.class, Boolean.class);
	/**
	 * Same as PERSON_FIELD_TYPES without Date.
	 */
	public static final Set<TypeToken<?>> PERSON_HANDLE_FIELD_TYPES = types(URI.class, String.class, Long.class, ValueWithLabel.class, Boolean.class);

	public static final Set<TypeToken<?>> AUTHENTICATION_SCHEMA_FIELD_TYPES = types(URI.class, String.class, Long.class, Boolean.class, File.class);
	/**
	 * Same as AUTHENTICATION_SCHEMA_FIELD_TYPES without File.
	 */
	public static final Set<TypeToken<?>> AUTHENTICATION_SCHEMA_SCOPE_FIELD_TYPES = types(URI.class, String.class, Long.class, Boolean.class);

	/**
	 * Unlike the query language set, this has no List forms of PersonHandle or ContainerLink, and
	 * it adds ArtifactLink.
	 */
	public static final Set<TypeToken<?>> TEST_STEP_FIELD_TYPES = types(ValueWithLabel.class, Date.class,
			String.class, multiFieldType(ValueWithLabel.class), Boolean.class, Double.class, Duration.class, Long.class, URI.class, PersonHandle.class,
			RichText.class, ContainerLink.class, ArtifactLink.class);

	/**
	 * Holds exactly the same entries as TEST_STEP_FIELD_TYPES.
	 */
	public static final Set<TypeToken<?>> TEST_PARAMETER_FIELD_TYPES = types(ValueWithLabel.class, Date.class,
			String.class, multiFieldType(ValueWithLabel.class), Boolean.class, Double.class, Duration.class, Long.class, URI.class, PersonHandle.class,
			RichText.class, ContainerLink.class, ArtifactLink.class);

	/**
	 * Builds the parameterized type List<componentType>, which these sets use as the multi-valued
	 * form of a field type.
	 */
	private static Type multiFieldType(Class<?> componentType) {
		return Types.newParameterizedType(List.class, componentType);
	}

	/**
	 * ImmutableSet.Builder keeps insertion order and drops duplicate tokens. Calling this with no
	 * arguments gives an empty set.
	 */
	private static Set<TypeToken<?>> types(Type... types) {
		ImmutableSet.Builder<TypeToken<?>> setBuilder = ImmutableSet.builder();
		for (Type type : types) {
			setBuilder.add(TypeToken.of(type));
		}
		return setBuilder.build();
	}

	private SupportedFieldTypes() {
	}
}
