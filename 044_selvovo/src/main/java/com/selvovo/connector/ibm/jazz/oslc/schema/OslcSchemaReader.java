/*
 * Turns a collection of OSLC resource properties into schema fields by offering each property, in
 * order, to an immutable list of matchers fixed at construction. The first matcher that accepts a
 * property builds its field, and later matchers are never consulted. Properties whose URI is the
 * RDF type, or whose range is the process project area, are skipped before matching. A property
 * that no matcher accepts is dropped.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class OslcSchemaReader {

	/**
	 * These seven standard matchers are used only by createWithStandardMatchers. ImmutableSet.of
	 * keeps insertion order, so their priority among themselves is the order listed.
	 */
	private static final Set<OslcSchemaFieldMatcher<?>> OSLC_STANDARD_MATCHERS = ImmutableSet.<OslcSchemaFieldMatcher<?>> of(
			new OslcIntegerSchemaMatcher(), new OslcStringSchemaMatcher(),
			new OslcBooleanSchemaMatcher(), new OslcDateSchemaMatcher(),
			new OslcDateTimeSchemaMatcher(), new OslcMultiValueWithLabelSchemaMatcher(),
			new OslcSingleValueWithLabelSchemaMatcher());

	private final List<OslcSchemaFieldMatcher<?>> schemaMatchers;

	public static OslcSchemaReader create(OslcSchemaFieldMatcher<?>... schemaMatchers) {
		// An empty argument list would give a reader that converts nothing, so it is rejected.
		Preconditions.checkArgument(schemaMatchers.length > 0,
				"OslcSchemaReader must be initialized with at least one OslcSchemaFieldMatcher");
		return new OslcSchemaReader(Arrays.asList(schemaMatchers));
	}

	public static OslcSchemaReader createWithStandardMatchers(OslcSchemaFieldMatcher<?>... schemaMatchers) {
		// The list is copied into an ArrayList because Arrays.asList is fixed-size and addAll on
		// it would throw. With no arguments, only the standard matchers are used.
		List<OslcSchemaFieldMatcher<?>> prioritizedMatchers = new ArrayList<OslcSchemaFieldMatcher<?>>(
				Arrays.asList(schemaMatchers));
		// Add these last, so that they have the lowest priority.
		prioritizedMatchers.addAll(OSLC_STANDARD_MATCHERS);
		return new OslcSchemaReader(prioritizedMatchers);
	}

	private OslcSchemaReader(Collection<OslcSchemaFieldMatcher<?>> schemaMatchers) {
		// The list is copied, so later changes to the caller's array or list cannot alter the
		// matching order.
		this.schemaMatchers = ImmutableList.copyOf(schemaMatchers);
	}

	public List<Field<?>> readSchema(Collection<OslcResourceProperty> resourceProperties, boolean forceReadOnly) {
		List<Field<?>> fields = new ArrayList<Field<?>>();
		for (OslcResourceProperty property : resourceProperties) {
			if (isConvertibleProperty(property)) {
				Field<?> field = createField(property, forceReadOnly);
				if (field != null) {
					fields.add(field);
				}
			}
		}
		// The returned list is immutable. An empty input gives an empty list.
		return ImmutableList.copyOf(fields);
	}

	private boolean isConvertibleProperty(OslcResourceProperty property) {
		// Calling equals on the constant lets a null range URI pass as convertible instead of
		// throwing.
		return !isRdfTypeProperty(property) && !"http://jazz.net/ns/process#projectArea".equals(property.getRangeUri());
	}

	private boolean isRdfTypeProperty(OslcResourceProperty resourceProperty) {
		return resourceProperty.getPropertyUri().equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
	}

	@Nullable
	private Field<?> createField(OslcResourceProperty resourceProperty, boolean forceReadOnly) {
		// The first match wins. For example, after createWithStandardMatchers(custom), a string
		// property that custom accepts never reaches the standard string matcher.
		for (OslcSchemaFieldMatcher<?> matcher : schemaMatchers) {
			if (matcher.matches(resourceProperty)) {
				return matcher.createField(resourceProperty, forceReadOnly);
			}
		}
		return null;
	}

}
