/*
 * Holds the field descriptors for a version artifact, together with a predicate that picks out the
 * subset belonging to the version model. JiraVersionSchema draws its creation and read field lists
 * from these constants. Most fields are package-private, so classes in this package use them
 * directly, and only a few are public. PROJECT, TYPE and STATUS form a dependsOn chain. The two
 * dates constrain each other through their mapped targets.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.collect.Sets;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStandardFields;

import java.net.URI;
import java.util.Date;
import java.util.Set;

public class JiraVersionFields {

	static final Field<String> API_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.API_ID).readOnly().required()
			.create();

	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.required().readOnly().create();

	static final Field<String> VERSION_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.ISSUE_ID)
			.label("Version ID").required().readOnly().create();

	static final Field<String> DESCRIPTION = Fields.newStringField().mapsTo(ArtifactFields.DESCRIPTION).create();

	public static final Field<String> NAME = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name")
			.label("Name").required().create();

	static final Field<URI> LOCATION = Fields.newUriField().mapsTo(ArtifactFields.LOCATION).readOnly().create();

	/**
	 * RELEASED and ARCHIVED use requiredIfNonEmpty instead of required. Of the two, only ARCHIVED
	 * maps to a target, the closed flag.
	 */
	public static final Field<Boolean> RELEASED = Fields.newBooleanField().identity("released").label("Released")
			.requiredIfNonEmpty().create();

	public static final Field<Boolean> ARCHIVED = Fields.newBooleanField().identity("archived").label("Archived")
			.mapsTo(ArtifactFields.CLOSED).requiredIfNonEmpty().create();

	/**
	 * PROJECT is named by TYPE and TYPE by STATUS, so each must stay declared before the field
	 * that refers to it.
	 */
	static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
			.required().readOnly().create();
	static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
			.dependsOn(PROJECT).required().readOnly().create();
	static final Field<ValueWithLabel> STATUS = Fields.newValueWithLabelField().mapsTo(ArtifactFields.STATUS)
			.dependsOn(TYPE).readOnly().create();

	/**
	 * START_DATE must precede the completed date, and RELEASE_DATE maps to that date and must
	 * follow START_DATE's template target, so together they require start before release. Both
	 * share a lower bound of January 1 of year 1, parsed from an ISO 8601 string.
	 */
	static final Field<Date> START_DATE = Fields.newDateField()
			.mapsTo(JiraFieldTemplates.START_DATE_TEMPLATE)
			.before(ArtifactFields.COMPLETED).minValue(DateFieldBuilder.newIso8601Date("1-01-01")).create();

	static final Field<Date> RELEASE_DATE = Fields.newDateField().mapsTo(ArtifactFields.COMPLETED)
			.after(JiraFieldTemplates.START_DATE_TEMPLATE)
			.minValue(DateFieldBuilder.newIso8601Date("1-01-01")).identity("releaseDate").label("Release Date")
			.create();

	static final Field<String> PROJECT_ID = Fields.newStringField().mapsTo(JiraFieldTemplates.PROJECT_ID)
			.readOnly().create();
	public static final Field<Revision> REVISION = JiraStandardFields.newRevisionField().readOnly().create();

	/**
	 * Each call builds a new hash set of nine fields and returns a predicate that accepts a field
	 * only if the set contains it. Identifiers, type, status, location, formatted ID and revision
	 * are left out. Membership depends on Field's equals and hashCode. toString gives the
	 * predicate a fixed readable name.
	 */
	public static FieldPredicate isModelField() {
		final Set<Field<?>> modelFields = Sets.newHashSet(
				VERSION_ID,
				NAME,
				DESCRIPTION,
				START_DATE,
				RELEASE_DATE,
				PROJECT_ID,
				RELEASED,
				ARCHIVED,
				PROJECT);
		return new FieldPredicate() {
			@Override
			public boolean accept(Field<?> field) {
				return modelFields.contains(field);
			}

			@Override
			public String toString() {
				return "versionIsModelField";
			}
		};
	}

}
