/*
 * Lists all Theme assets as options, reading only their Name through a fixed query and turning
 * each asset into a value/label pair. Options keep the server's order because no ordering is
 * applied and the query has no sort.
 */
package com.selvovo.connector.versionone.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.search.VersionOnePaginationStrategy;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneThemeOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The URL asks for the first page as 1000,0, and the pagination strategy passed to
		// doGetPaged drives any later requests.
		List<VersionOneAsset> results = client.doGetPaged("/rest-1.v1/Data/Theme?sel=Name&page=1000,0",
				VersionOneAssetsResponse.class, new VersionOnePaginationStrategy(),
				VersionOneAssetsResponse::getAssets);
		return ValueWithLabels.fromObjects(results);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}
}
