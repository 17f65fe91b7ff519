/*
 * Base class for per-type field sets that builds a revision field and a derived-field list. The
 * two field initializers run in the base constructor and call the abstract hooks, so the
 * subclasses here return constants or static lists.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Revision;

import java.util.List;

public abstract class VersionOneTypeDerivedFields {

	final static List<String> COMMON_REVISION_ATTRIBUTES = ImmutableList.<String> builder().add(
			VersionOneFields.REVISION_ATTRIBUTE_CHANGE_DATE).add("MentionedInExpressions.BelongsTo.ContainedExpressions.Key")
			.add("MentionedInExpressions.BelongsTo.ContainedExpressions.ChangeDateUTC").add("Attachments.Key").add(
					"Attachments.ChangeDateUTC").add("Links.Key").add("Links.ChangeDateUTC").build();

	final static List<String> WORKITEM_REVISION_ATTRIBUTES = ImmutableList.of("Actuals.Key", "Actuals.ChangeDateUTC");
	private static final List<Field<?>> COMMON_DERIVED_FIELDS = ImmutableList.<Field<?>> of(VersionOneFields.ID,
			VersionOneFields.COMMENTS, VersionOneFields.ATTACHMENTS, VersionOneFields.LOCATION);

	/**
	 * Must stay declared before derivedFields, because createListOfDerivedFields reads revision
	 * and would otherwise see null.
	 */
	final Field<Revision> revision = createRevisionField();
	final List<Field<?>> derivedFields = createListOfDerivedFields();

	final public Field<Revision> getRevisionField() {
		return revision;
	}

	final public List<Field<?>> getDerivedFields() {
		return derivedFields;
	}

	/*
	 * Which revision attributes does this type need to calculate the revisions.
	 */
	abstract List<String> getRevisionAttributes();

	/*
	 * Derived fields specific to this type, added after the common derived fields and the revision field.
	 */
	abstract List<Field<?>> getDerivedFieldsForType();

	/*
	 * Private methods
	 */

	private Field<Revision> createRevisionField() {
		// For a task, the 7 common attributes plus "Actuals.Key" and "Actuals.ChangeDateUTC" give
		// 9. These are joined with ";" into the derived-from property, starting with
		// "ChangeDateUTC;".
		List<String> revisionAttributes = ImmutableList.<String> builder().addAll(COMMON_REVISION_ATTRIBUTES).addAll(
				getRevisionAttributes()).build();

		return Fields.newRevisionField().identity("Revision").property(
				VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString()).property(
				VersionOneFieldProperties.PROPERTY_DERIVED_FROM_ATTRIBUTES, Joiner.on(";").join(revisionAttributes))
				.create();

	}

	List<Field<?>> createListOfDerivedFields() {
		// Order is the 4 common fields, then the revision field, then the type's own fields. A
		// test gets ID, COMMENTS, ATTACHMENTS, LOCATION, Revision, WORKLOGS.
		return ImmutableList.<Field<?>> builder().addAll(COMMON_DERIVED_FIELDS).add(revision).addAll(
				getDerivedFieldsForType()).build();
	}
}
