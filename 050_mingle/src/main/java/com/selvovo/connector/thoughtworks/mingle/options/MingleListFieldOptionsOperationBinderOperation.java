/*
 * Picks which option-listing operation serves each field, depending on the context: schema scope,
 * handle, full artifact or search definition. Project and type use fixed operations, a search also
 * gets a favourite list, and an artifact's remaining fields with options fall back to the
 * custom-field lookup.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.connector.thoughtworks.mingle.search.MingleDefineFavouriteSearchOperation;
import com.selvovo.connector.thoughtworks.mingle.search.MingleListFavoriteOperation;

public class MingleListFieldOptionsOperationBinderOperation extends ListArtifactFieldOptionsOperationBinderOperation {

	@Override
	protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
			ListFieldOptionsOperationBinder binder) {
		// Type options need a project, while a schema scope can offer both project and type.
		binder.bind(MingleProjectOptionsOperation.class, ArtifactFields.PROJECT);
		binder.bind(MingleTypeOptionsOperation.class, ArtifactFields.TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
		// With only a handle, just the project field gets options.
		binder.bind(MingleProjectOptionsOperation.class, ArtifactFields.PROJECT);
	}

	@Override
	protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
		binder.bind(MingleProjectOptionsOperation.class, ArtifactFields.PROJECT);
		binder.bind(MingleTypeOptionsOperation.class, ArtifactFields.TYPE);

		// Runs after project and type are bound, so hasOperationBinding skips them and they keep
		// their own operations.
		for (Field<?> field : artifact.getSchema().getFields()) {
			if (field.hasOptions() && !binder.hasOperationBinding(field)) {
				// Any other field that has options is served from the project's property
				// definitions.
				binder.bind(MingleCustomFieldOptionsOperation.class, field);
			}
		}
	}

	@Override
	protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		binder.bind(MingleProjectOptionsOperation.class, ArtifactFields.PROJECT);
		// Searches also offer the saved favourites as choices for the favourite field.
		binder.bind(MingleListFavoriteOperation.class, MingleDefineFavouriteSearchOperation.FAVORITE);
		binder.bind(MingleTypeOptionsOperation.class, ArtifactFields.TYPE);
	}

}
