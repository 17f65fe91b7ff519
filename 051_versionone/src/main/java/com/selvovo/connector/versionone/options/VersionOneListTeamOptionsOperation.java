/*
 * Lists the teams of the asset type the field relates to, fetching all pages sorted by ID and
 * selecting the summary plus a HasProcess boolean. Each asset becomes an option whose value is its
 * asset ID and whose label is its Name attribute. Every option carries exactly one property,
 * HasProcess, as a string. VersionOneListStatusOptionsOperation reads that property on the chosen
 * team to decide whether to filter statuses by team. A missing name falls back to placeholder
 * text, and a missing HasProcess value falls back to "false".
 */
package com.selvovo.connector.versionone.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetAttribute;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFields;
import com.selvovo.connector.versionone.search.VersionOnePaginationStrategy;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Find the teams, each with a property telling whether it uses a custom process.
 */
public class VersionOneListTeamOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<VersionOneAsset> results = client.doGetPaged(getListOptionsUrlForStatusField(field),
				VersionOneAssetsResponse.class, new VersionOnePaginationStrategy(),
				VersionOneAssetsResponse::getAssets);
		// Each asset maps to exactly one option, in the order the server returns them.
		return results.stream().map(result -> buildTeamField(result)).collect(Collectors.toList());
	}

	private String getListOptionsUrlForStatusField(Field<?> field) {
		// Determine the asset type
		String relationType = VersionOneFieldProperties.getRelationFieldType(field);

		final VersionOneUrlBuilder versionOneUrlBuilder = new VersionOneUrlBuilder().forAssetType(relationType);
		// The HasProcess boolean field is built inline only so its identity can be named in the
		// select list; it is not looked up in the schema.
		versionOneUrlBuilder.selectFields(ImmutableSet.of(VersionOneFields.SUMMARY,
				Fields.newBooleanField().identity("HasProcess").label("HasProcess").create()));

		versionOneUrlBuilder.sortByFieldAscending(VersionOneFields.ID);
		return versionOneUrlBuilder.buildQueryUrl();

	}

	private ValueWithLabel buildTeamField(VersionOneAsset result) {
		String teamName = getTeamName(result);
		// The map always holds the HasProcess key, so readers that test hasProperty find it on
		// every team. For example, a team with no HasProcess value stores "false", which
		// parseBoolean later reads as false.
		Map<String, String> properties = Collections.singletonMap("HasProcess", getHasProcessValue(result));
		return ValueWithLabel.create(result.getId(), teamName, properties);
	}

	private String getTeamName(VersionOneAsset result) {
		// When the Name attribute has no single value, the label becomes a placeholder holding the
		// ID. For example, ID Team:42 gives "[no team name for team ID Team:42 available]".
		final String teamName = result.getAttributeChecked("Name").getSingleValue();
		if (teamName != null) {
			return Preconditions.checkNotNull(teamName);
		} else {
			return MessageFormat.format("[no team name for team ID {0} available]", result.getId());
		}
	}

	private String getHasProcessValue(VersionOneAsset result) {
		VersionOneAssetAttribute hasProcessAttribute = result.getAttribute("HasProcess");
		// Both an absent attribute and an attribute with no single value fall back to "false".
		if (hasProcessAttribute != null && hasProcessAttribute.getSingleValue() != null) {
			return Preconditions.checkNotNull(hasProcessAttribute.getSingleValue());
		} else {
			return "false";
		}
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}
}
