/*
 * Declares the three required fields of the scope search for legacy instances. Each field depends
 * on the one before it: project depends on collection, and type depends on project. Project and
 * type carry the identities System.TeamProject and System.WorkItemType, while collection maps to
 * the legacy collection template.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsLegacyFieldTemplates;

/**
 * Defines a 'collection' search for legacy TFS instances that do not support REST queries.
 */
public class TfsLegacyCollectionSearchDefinitionOperation extends DefineSearchDefinitionOperation {

	/**
	 * Has no dependsOn, so it is the root that the project field and, through it, the type field
	 * build on.
	 */
	public final static Field<ValueWithLabel> COLLECTION = Fields.newValueWithLabelField()
			.mapsTo(TfsLegacyFieldTemplates.COLLECTION)
			.required()
			.create();

	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT)
			.identity("System.TeamProject")
			.dependsOn(COLLECTION)
			.required()
			.create();

	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE)
			.identity("System.WorkItemType")
			.required()
			.dependsOn(PROJECT)
			.create();

}
