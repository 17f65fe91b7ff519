/*
 * Defines repository metadata templates through FieldTemplate.newFieldTemplate, each with a fixed
 * identity string, which FieldTemplate hashing keys on, and a display label.
 */
package com.selvovo.artifacts.schema;

/**
 * The standard set of {@link FieldTemplate}s for fields belonging to 'repository metadata'
 */
public class RepositoryMetadataFields {

	public static final FieldTemplate<String> VERSION = FieldTemplate.<String> newFieldTemplate("repository-version",
			"Version");

	public static final FieldTemplate<String> TIMEZONE = FieldTemplate.<String> newFieldTemplate(
			"repository-timezone", "Repository Timezone");

	/**
	 * The explicit <Long> witness fixes V, since newFieldTemplate takes no class argument to infer
	 * it from.
	 */
	public static final FieldTemplate<Long> DEFAULT_PAGINATION_SIZE = FieldTemplate.<Long> newFieldTemplate(
			"repository-default-pagination-size", "Default Pagination Size");
	
	public static final FieldTemplate<Long> API_RATE_LIMIT = FieldTemplate.<Long> newFieldTemplate(
			"repository-api-rate-limit", "API Rate Limit");

	public static final FieldTemplate<String> ADDITIONAL_METADATA = FieldTemplate.<String> newFieldTemplate(
			"repository-additional-metadata", "Additional Metadata");

	/**
	 * The private constructor keeps this holder of constants from being instantiated.
	 */
	private RepositoryMetadataFields() {
		// empty
	}
}
