/*
 * Picks which operation lists the allowed values for each field, separately for each context the
 * framework asks about. Schema scopes, partial artifacts and handles get only the type options. A
 * full artifact also gets incident categories, then progress and status only when it is an asset
 * or a project, and then a lookup operation for each schema field that has one. Search definitions
 * bind six search fields, and query-language searches reuse that same set. Transitions bind only
 * the status options.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;
import com.selvovo.connector.ca.ppm.search.CaPpmSearchFields;

import java.util.List;

public class CaPpmFieldOptionsBinder extends ListArtifactFieldOptionsOperationBinderOperation {

	@Override
	protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
			ListFieldOptionsOperationBinder binder) {
		binder.bind(CaPpmListTypeOptionsOperation.class, ArtifactFields.TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
		binder.bind(CaPpmListTypeOptionsOperation.class, ArtifactFields.TYPE);
		binder.bind(CaPpmListIncidentCategoryOptionsOperation.class, CaPpmIncident.CATEGORY);
		// Progress and status options come from the investment operations, so they are bound only
		// for asset and project types; other types get no option operation for these two fields.
		if (isInvestment(artifact)) {
			binder.bind(CaPpmListInvestmentProgressOptionsOperation.class, CaPpmArtifactFields.PROGRESS);
			binder.bind(CaPpmListInvestmentStatusOptionsOperation.class, ArtifactFields.STATUS);
		}
		// Runs after the fixed bindings and walks every field of this artifact's schema.
		bindLookupListFields(binder, artifact.getSchema().getFields());
	}

	/**
	 * Compares the artifact's type value with the asset and project type constants; any other
	 * type, for example an incident, is not an investment.
	 */
	private boolean isInvestment(Artifact artifact) {
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
		return type.equals(CaPpmAsset.ASSET_TYPE) || type.equals(CaPpmProject.PROJECT_TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(PartialArtifact artifact, ListFieldOptionsOperationBinder binder) {
		binder.bind(CaPpmListTypeOptionsOperation.class, ArtifactFields.TYPE);
	}

	@Override
	protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
		binder.bind(CaPpmListTypeOptionsOperation.class, ArtifactFields.TYPE);
	}

	private void bindLookupListFields(ListFieldOptionsOperationBinder binder, List<Field<?>> fields) {
		for (Field<?> field : fields) {
			// The track-mode field is checked first, so it gets its own operation even if it also
			// has a lookup list.
			if (CaPpmResource.TRACK_MODE.equals(field.getFieldTemplate())) {
				binder.bind(CaPpmListTrackModeOptionsOperation.class, field);
			} else if (CaPpmLookupProperties.hasLookupList(field)) {
				// Among lookup fields, dynamic NSQL lookups query the server, while the others use
				// the plain lookup operation; fields with no lookup list get no binding at all.
				if (CaPpmLookupProperties.isDynamicNsqlLookupList(field)) {
					binder.bind(CaPpmListDynamicNsqlLookupOptionsOperation.class, field);
				} else {
					binder.bind(CaPpmListLookupOptionsOperation.class, field);
				}
			}
		}

	}

	@Override
	protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		binder.bind(CaPpmListTypeOptionsOperation.class, CaPpmSearchFields.SEARCH_TYPE);
		binder.bind(CaPpmListParentObjectOptionsOperation.class, CaPpmSearchFields.PARENT_OBJECT);
		binder.bind(CaPpmListSubObjectTypeOptionsOperation.class, CaPpmSearchFields.SEARCH_SUB_OBJECT_TYPES);
		binder.bind(CaPpmListProjectsOptionsOperation.class, CaPpmSearchFields.SEARCH_PROJECTS);
		binder.bind(CaPpmListSearchSinceOptionsOperation.class, CaPpmSearchFields.SEARCH_SINCE);
		binder.bind(CaPpmListIncidentCategoryOptionsOperation.class, CaPpmSearchFields.SEARCH_INCIDENT_CATEGORIES);
	}

	@Override
	protected void bindListFieldOptionsOperations(QueryLanguageSearchDefinition searchDefinition,
			ListFieldOptionsOperationBinder binder) {
		// The cast selects the SearchDefinition overload, so both search kinds share one set of
		// bindings and a change there covers both.
		bindListFieldOptionsOperations((SearchDefinition) searchDefinition, binder);
	}

	@Override
	protected void bindListFieldOptionsOperations(Transition transition, ListFieldOptionsOperationBinder binder) {
		// Only status needs options during a transition, and it uses the same investment status
		// operation as full artifacts.
		binder.bind(CaPpmListInvestmentStatusOptionsOperation.class, ArtifactFields.STATUS);
	}
}
