/*
 * Fetches the statuses for a status field by querying the asset type that the field relates to,
 * reading all pages through the injected REST client and turning each asset into a value/label
 * pair. The query selects the summary, plus the team field when the schema has one, and sorts by
 * ID ascending. When the field depends on a field labeled like the team template, it also filters
 * on Team.ID. That filter reads the team chosen in the current context and its HasProcess
 * property, the same property VersionOneListTeamOptionsOperation puts on its team options. Options
 * keep the order the server returns.
 */
package com.selvovo.connector.versionone.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.WhereOperator;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;
import com.selvovo.connector.versionone.search.VersionOnePaginationStrategy;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Find the statuses for any particular status field type.
 */
public class VersionOneListStatusOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Every page is collected before conversion, so the list holds all matching statuses, not
		// just the first page.
		List<VersionOneAsset> results = client.doGetPaged(getListOptionsUrlForStatusField(field),
				VersionOneAssetsResponse.class, new VersionOnePaginationStrategy(),
				VersionOneAssetsResponse::getAssets);
		return ValueWithLabels.fromObjects(results);
	}

	private String getListOptionsUrlForStatusField(Field<?> field) {
		// Determine the asset type
		String relationType = VersionOneFieldProperties.getRelationFieldType(field);

		final VersionOneUrlBuilder versionOneUrlBuilder = new VersionOneUrlBuilder().forAssetType(relationType);
		versionOneUrlBuilder.selectFields(getSelectFields());
		versionOneUrlBuilder.sortByFieldAscending(VersionOneFields.ID);

		final Field<?> dependentField = field.dependsOn();
		// Only a dependency whose label equals the team template's label adds a filter; it is
		// matched by label, not by identity. A field with no dependency, or any other dependency,
		// is queried unfiltered.
		if (dependentField != null) {
			// Get team field to cascade by
			if (dependentField.getLabel().equals(VersionOneFieldTemplates.TEAM.getLabel())) {
				addTeamWhereClause(versionOneUrlBuilder);
			}
		}

		return versionOneUrlBuilder.buildQueryUrl();

	}

	private ImmutableSet<Field<?>> getSelectFields() {
		// The hasField guard ensures getFieldChecked is only reached when the team field exists in
		// the schema.
		if (getContext().getSchema().hasField(VersionOneFieldTemplates.TEAM)) {
			return ImmutableSet.of(VersionOneFields.SUMMARY,
					getContext().getSchema().getFieldChecked(VersionOneFieldTemplates.TEAM));
		} else {
			return ImmutableSet.of(VersionOneFields.SUMMARY);
		}
	}

	private void addTeamWhereClause(final VersionOneUrlBuilder versionOneUrlBuilder) {
		String teamFieldId;

		// The checks run in order: the team field must be in the schema, a team must be set in the
		// context, and that team must report HasProcess true. Only then is its ID used. The null
		// check has to come before the checked read. In every other case the filter asks for
		// statuses with no team.
		if (getContext().getSchema().hasField(VersionOneFieldTemplates.TEAM)
				&& getContext().getAttribute(VersionOneFieldTemplates.TEAM) != null
				&& teamUsesCustomProcess(getContext().getAttributeChecked(VersionOneFieldTemplates.TEAM))) {
			teamFieldId = Preconditions
					.checkNotNull(getContext().getAttributeChecked(VersionOneFieldTemplates.TEAM).getId());
		} else {
			teamFieldId = "NULL"; // task without team (or with team not using a custom process)
		}

		versionOneUrlBuilder.where("Team.ID", WhereOperator.EQUALS, teamFieldId);
	}

	private boolean teamUsesCustomProcess(ValueWithLabel field) {
		// The hasProperty test guards the read. parseBoolean returns true only for "true" in any
		// letter case, so "false", "yes" or an empty value all count as no custom process.
		return field.hasProperty("HasProcess") && Boolean.parseBoolean(field.getProperty("HasProcess"));
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}
}
