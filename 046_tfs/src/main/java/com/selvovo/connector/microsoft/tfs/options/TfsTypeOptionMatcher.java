package com.selvovo.connector.microsoft.tfs.options;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

/**
 * Helper to map between handle types and artifact types.
 * 
 */
public class TfsTypeOptionMatcher {

	private final ArtifactOptionsProvider optionsProvider;

	public TfsTypeOptionMatcher(ArtifactOptionsProvider optionsProvider) {
		this.optionsProvider = optionsProvider;
	}

	/**
	 * given options queried on artifactOptionSource, and a handle, return the appropriate artifact
	 * type.
	 */
	public ValueWithLabel lookupArtifactTypeOptionMatchingHandleType(MutableEntity artifactOptionSource,
			ArtifactHandle handle) {
		// The candidates are the options of the source's TYPE field. The field must exist in the
		// schema.
		ArtifactOptions artifactTypeOptions = optionsProvider.getOptions(artifactOptionSource, artifactOptionSource
				.getSchema().getFieldChecked(ArtifactFields.TYPE));

		// Matching is by id only: the handle type's id is looked up among the artifact type
		// options. The handle type attribute must be a ValueWithLabel.
		return artifactTypeOptions.getOrCreateById(handle
				.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE).getId());
	}

	/**
	 * given options queried on handleOptionSource, and a target artifact, return the appropriate handle
	 * type.
	 */
	public ValueWithLabel lookupHandleTypeOptionMatchingArtifactType(MutableEntity handleOptionSource, Entity target) {
		// This is the reverse direction: the candidates are the handle type options, matched by
		// the target's TYPE id.
		ArtifactOptions handleTypeOptions = optionsProvider.getOptions(handleOptionSource, handleOptionSource
				.getSchema().getFieldChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE));

		return handleTypeOptions.getOrCreateById(target
				.getAttributeChecked(ArtifactFields.TYPE).getId());
	}
}
