/*
 * Builds the selectable asset-type options for a field by asking the VersionOne server for the
 * display names of every supported asset type. listOptions calls queryForAssetTypeDisplayNames,
 * which sends the request through the injected RestClient and a Gson response processor and
 * returns a map from asset type to display name. Each map entry becomes one option, and the result
 * is returned as an immutable list. getOptionsOrdering returns OptionsOrdering.none(), so no sort
 * order is requested.
 */
package com.selvovo.connector.versionone.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneGsonResponseProcessor;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.model.VersionOneRetrieveDisplayNameResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneTypeOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {

		Map<String, Object> assetTypeDisplayNames = queryForAssetTypeDisplayNames();

		List<ValueWithLabel> assetTypeOptions = new ArrayList<ValueWithLabel>();
		for (Map.Entry<String, Object> assetTypeDisplayName : assetTypeDisplayNames.entrySet()) {
			// The map key becomes the option value and the display name becomes its label; values
			// are typed Object, so toString() produces the label text.
			assetTypeOptions.add(ValueWithLabel.create(assetTypeDisplayName.getKey(),
					assetTypeDisplayName.getValue().toString()));
		}
		return ImmutableList.copyOf(assetTypeOptions);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

	private Map<String, Object> queryForAssetTypeDisplayNames() {
		// The {supportedTypes} placeholder is filled with the list of all
		// VersionOneSupportedAssetType constants, so the server is asked for each type's name in
		// one request.
		return client.with(new VersionOneGsonResponseProcessor())
				.createGet("/loc-2.v1?[{supportedTypes}]", Arrays.asList(VersionOneSupportedAssetType.values()))
				.execute(VersionOneRetrieveDisplayNameResponse.class).getPayload().getDisplayNameMap();
	}
}
