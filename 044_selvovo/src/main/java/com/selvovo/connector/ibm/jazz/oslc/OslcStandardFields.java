package com.selvovo.connector.ibm.jazz.oslc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;

import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The fields every OSLC resource has, by the identity of their OSLC property. Each look-up returns a new builder, so
 * callers may refine the field before creating it.
 */
public final class OslcStandardFields {

	private static final String NAMESPACE_DCTERMS = "http://purl.org/dc/terms/";

	/**
	 * Fields that are not read from an RDF property of the resource but set from elsewhere (its URI, headers, the
	 * project it was read from).
	 */
	public static final FieldPropertyKey<Boolean> PROPERTY_IS_SYNTHETIC = FieldPropertyKey
			.booleanProperty("com.selvovo.connector.ibm.oslc.isSynthetic");

	/**
	 * The ETag of the resource as last read, sent back with an update.
	 */
	public static final Field<String> ETAG = Fields.newStringField().identity("eTag").label("ETag")
			.property(PROPERTY_IS_SYNTHETIC, true).readOnly().create();

	/**
	 * The id of a resource: the last segment of its URI.
	 */
	private static final FieldTemplate<String> RESOURCE_ID = FieldTemplate.newFieldTemplate("resourceID", "Resource ID");

	private static final Map<String, Supplier<FieldBuilder<?, ?>>> BUILDERS = ImmutableMap
			.<String, Supplier<FieldBuilder<?, ?>>> builder()
			.put("resourceID", () -> Fields.newStringField().mapsTo(RESOURCE_ID)
					.property(PROPERTY_IS_SYNTHETIC, true).required().readOnly())
			.put("uri", () -> Fields.newUriField().mapsTo(ArtifactFields.LOCATION).identity("uri")
					.property(PROPERTY_IS_SYNTHETIC, true).readOnly())
			.put("identifier", () -> Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
					.identity("identifier").property(OslcNamespace.PROPERTY_NAMESPACE, NAMESPACE_DCTERMS).required()
					.readOnly())
			.put("modified", () -> Fields.newDateTimeField().mapsTo(ArtifactFields.MODIFIED).identity("modified")
					.property(OslcNamespace.PROPERTY_NAMESPACE, NAMESPACE_DCTERMS).readOnly())
			.build();

	/**
	 * @return a new builder of the standard field, or {@code null} if there is none of this identity
	 */
	@SuppressWarnings("unchecked")
	public static <T extends FieldBuilder<?, ?>> @Nullable T getBuilder(String id) {
		Supplier<FieldBuilder<?, ?>> supplier = BUILDERS.get(id);
		return supplier == null ? null : (T) supplier.get();
	}

	public static <T extends FieldBuilder<?, ?>> T getBuilderChecked(String id) {
		T builder = getBuilder(id);
		Preconditions.checkArgument(builder != null, "No standard OSLC field %s", id);
		return builder;
	}

	private OslcStandardFields() {
	}
}
