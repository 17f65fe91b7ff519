package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatCategoryValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Populates the schema scope of an existing requirement from its handle and its model. The requirement type is
 * based on the instance shape URI of the requirement.
 */
class RrcRequirementScopeProvider {

	private final ArtifactHandle handle;
	private final RrcRequirementModel model;
	private final ArtifactOptionsProvider optionsProvider;

	RrcRequirementScopeProvider(ArtifactHandle handle, RrcRequirementModel model,
			ArtifactOptionsProvider optionsProvider) {
		this.handle = handle;
		this.model = model;
		this.optionsProvider = optionsProvider;
	}

	/**
	 * Every options lookup receives the scope as populated so far. Keep this order: type, project,
	 * component, configuration, then requirement type.
	 */
	void populate(ArtifactSchemaScope scope) {
		// get type from the handle attribute
		scope.setAttribute(RrcFields.TYPE, handle.getAttributeChecked(RrcFields.TYPE));
		// now, get the project-based fields for this requirement
		ArtifactOptions projectOption = optionsProvider.getOptions(scope, RrcFields.PROJECT);
		scope.setAttribute(RrcFields.PROJECT, projectOption.getOrCreateById(model.getProjectId()));
		// copy component from model and normalize
		ArtifactOptions componentOptions = optionsProvider.getOptions(scope, RrcFields.COMPONENT);
		scope.setAttribute(ArtifactFields.COMPONENT, componentOptions.getOrCreateById(model.getComponentId()));
		// copy configuration from handle and normalize
		ArtifactOptions configOptions = optionsProvider.getOptions(scope, RrcFields.CONFIGURATION);
		// The configuration id comes from the handle, not the model. getOrCreateById maps it onto
		// the option set.
		scope.setAttribute(RrcFieldTemplates.CONFIGURATION,
				configOptions.getOrCreateById(handle.getAttributeChecked(RrcFieldTemplates.CONFIGURATION).getId()));

		// Fails with NullPointerException when no requirement type option matches the
		// instanceShape URI.
		scope.setAttribute(RrcFieldTemplates.REQUIREMENT_TYPE, getRequirementType(scope));
		// Any parent module makes this a contextual requirement. Without one, it is a base
		// requirement.
		scope.setAttribute(RrcFieldTemplates.MODULE_MEMBERSHIP, getModuleMembership());
		scope.setAttribute(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY, getArtifactFormatCategory());
	}

	private ValueWithLabel getRequirementType(ArtifactSchemaScope scope) {
		String requirementTypeUri = model.getRequirementTypeUri();
		ValueWithLabel type = retrieveType(scope, requirementTypeUri);
		return Preconditions.checkNotNull(type, "Failed to find %s field option for instanceShape URI %s",
				RrcFieldTemplates.REQUIREMENT_TYPE.getLabel(), requirementTypeUri);
	}

	/**
	 * Retrieve the requirement type option corresponding to the given instanceShape URI that was retrieved from the
	 * model.
	 * 
	 * @param scope
	 *            the scope to use to evaluate the type field's options
	 * @param instanceShapeUri
	 *            the requirement's instanceShape URI
	 * @return the requirement type option
	 */
	@Nullable
	private ValueWithLabel retrieveType(ArtifactSchemaScope scope, String instanceShapeUri) {
		// A new requirement type field is built on every call, and its options are evaluated
		// against the current scope.
		ArtifactOptions requirementTypes = optionsProvider.getOptions(scope,
				RrcFields.buildRequirementTypeField().create());
		// Only the resource id taken from the instanceShape URI is used to look up the option.
		String id = OslcUtil.getResourceIdFromUri(instanceShapeUri);
		return requirementTypes.getOrCreateById(id);
	}

	private ValueWithLabel getModuleMembership() {
		return model.hasParentModule() ? ModuleMembershipValue.CONTEXTUAL_REQUIREMENT.toOption()
				: ModuleMembershipValue.BASE_REQUIREMENT.toOption();
	}

	private ValueWithLabel getArtifactFormatCategory() {
		ArtifactFormatValue artifactFormat = getArtifactFormat();
		ArtifactFormatCategoryValue artifactFormatCategory = ArtifactFormatCategoryValue.forFormat(artifactFormat);
		// The message is formatted even when the category is present. A format with no category
		// causes NullPointerException.
		Preconditions.checkNotNull(artifactFormatCategory,
				MessageFormat.format("Artifact format {0} does not map to any known Artifact Format Categories.",
						artifactFormat.getName()));
		return artifactFormatCategory.toOption();
	}

	private ArtifactFormatValue getArtifactFormat() {
		ArtifactFormatValue artifactFormat = ArtifactFormatValue.forResource(model.getResource());
		// A resource whose format is not recognized causes NullPointerException with the resource
		// title.
		Preconditions.checkNotNull(artifactFormat,
				MessageFormat.format("Artifact type {0} does not map to any known Artifact Format Categories.",
						model.getResource().getTitle()));
		return artifactFormat;
	}
}
