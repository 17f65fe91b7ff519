/*
 * Resolves the API name of an artifact type's revision field. It builds a schema scope from
 * domain, project, type and sub-type, fetches that schema from ArtifactService, and reads the
 * REVISION field's API-name property. One entry point reads these values from a search definition;
 * the other takes them directly and supplies no sub-type. When no sub-type is given, the first
 * sub-type option the service lists for the scope is used.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmRevisionFieldHandler {

	private final ArtifactService artifactService;

	public HpAlmRevisionFieldHandler(ArtifactService artifactService) {
		this.artifactService = artifactService;
	}

	/**
	 * The sub-type is passed only when the definition's schema declares SUB_TYPE; otherwise null
	 * selects the first listed sub-type.
	 */
	@SuppressWarnings("null")
	public String getRevisionFieldApiName(SearchDefinition searchDefinitionWithType) {
		Preconditions.checkNotNull(searchDefinitionWithType, "Must provide search definition");

		return getRevisionFieldApiName(searchDefinitionWithType.getAttributeChecked(HpAlmFieldTemplates.DOMAIN),
				searchDefinitionWithType.getAttributeChecked(ArtifactFields.PROJECT),
				searchDefinitionWithType.getAttributeChecked(ArtifactFields.TYPE),
				getSubTypeFromSearchDefinitionIfPresent(searchDefinitionWithType));
	}

	@Nullable
	private ValueWithLabel getSubTypeFromSearchDefinitionIfPresent(SearchDefinition searchDefinitionWithType) {
		// The schema check comes first so definitions without a sub-type field yield null instead
		// of being queried for an undeclared field.
		if (searchDefinitionWithType.getSchema().hasField(HpAlmFieldTemplates.SUB_TYPE)) {
			return searchDefinitionWithType.getAttribute(HpAlmFieldTemplates.SUB_TYPE);
		} else {
			return null;
		}
	}

	/**
	 * Passes a null sub-type, so the schema of the first listed sub-type decides the revision
	 * field name.
	 */
	public String getRevisionFieldApiName(ValueWithLabel domain, ValueWithLabel project, ValueWithLabel type) {
		return getRevisionFieldApiName(domain, project, type, null);
	}

	@SuppressWarnings("null")
	private String getRevisionFieldApiName(ValueWithLabel domain, ValueWithLabel project, ValueWithLabel type,
			@Nullable ValueWithLabel subType) {
		Schema schema = getArtifactSchema(domain, project, type, subType);
		Field<Revision> revFieldFromSchema = schema.getFieldChecked(ArtifactFields.REVISION);
		return revFieldFromSchema.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME);
	}

	private Schema getArtifactSchema(ValueWithLabel domain, ValueWithLabel project, ValueWithLabel type,
			@Nullable ValueWithLabel subType) {
		// Fails fast with a named NullPointerException before any service call.
		Preconditions.checkNotNull(domain, "Must provide domain");
		Preconditions.checkNotNull(project, "Must provide project");
		Preconditions.checkNotNull(type, "Must provide type");

		return artifactService.getArtifactSchema(getSchemaScope(domain, project, type, subType));
	}

	private ArtifactSchemaScope getSchemaScope(ValueWithLabel domain, ValueWithLabel project, ValueWithLabel type,
			@Nullable ValueWithLabel subType) {
		// SUB_TYPE is set last because getAnySubType lists options from this same scope, which
		// must already hold domain, project and type.
		ArtifactSchemaScope scope = artifactService.getArtifactSchemaScope();
		scope.setAttribute(HpAlmArtifactSchemaScope.DOMAIN, domain);
		scope.setAttribute(HpAlmArtifactSchemaScope.PROJECT, project);
		scope.setAttribute(HpAlmArtifactSchemaScope.TYPE, type);
		scope.setAttribute(HpAlmArtifactSchemaScope.SUB_TYPE, (subType == null ? getAnySubType(scope) : subType));
		return scope;
	}

	private ValueWithLabel getAnySubType(ArtifactSchemaScope scope) {
		// Throws IllegalStateException when the scope has no sub-types; otherwise picks by list
		// order, so options [A, B] give A.
		List<ValueWithLabel> subTypes = artifactService.listOptions(scope, HpAlmArtifactSchemaScope.SUB_TYPE).toList();
		Preconditions.checkState(!subTypes.isEmpty(), "No subtypes found.");
		return subTypes.get(0);
	}

}
