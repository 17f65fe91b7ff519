/*
 * Offers the project's saved favorites as options, sorted by label. listOptions asks the server
 * for each favorite's name, id and filter, keeps those whose filter entity passes
 * matchFavoriteType, and turns each into an option with the favorite id as value, its name as
 * label and its entity type under the "type" property. By default a favorite must match the
 * context's TYPE attribute. Subclasses can override matchFavoriteType to apply a different rule.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.Favorite;
import com.selvovo.connector.hp.alm.model.Favorites;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListFavoriteOptionsOperation extends ListFieldOptionsOperation {

	/**
	 * Property key under which each option carries the entity type of its favorite.
	 */
	private static final String VALUE_PROPERTY_TYPE = "type";

	@Inject
	private RestClient client;

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		Favorites favorites = executeRequest();

		return convertResult(favorites);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	private Favorites executeRequest() {

		// The query string fills the {query} placeholder and limits the returned fields to name,
		// id and filter.
		RestRequest request = client.createGet("/rest/domains/{#domain}/projects/{#project}/favorites?{query}",
				"fields=name,id,filter");

		return request.execute(Favorites.class).getPayload();
	}

	private List<ValueWithLabel> convertResult(Favorites favorites) {
		List<ValueWithLabel> options = Lists.newArrayList();
		for (Favorite favorite : favorites.getFavorites()) {
			// The entity type comes from the favorite's filter, not from the favorite itself.
			String favoriteType = favorite.getFilter().getEntity();
			if (matchFavoriteType(favoriteType)) {
				Map<String, String> properties = Maps.newHashMap();
				properties.put(VALUE_PROPERTY_TYPE, favoriteType);
				options.add(ValueWithLabel.create(favorite.getId(), favorite.getName(), properties));
			}
		}
		return options;
	}

	/**
	 * Hook for subclasses; returning true keeps the favorite as an option.
	 */
	protected boolean matchFavoriteType(String favoriteType) {
		// The favorite must match the context TYPE id exactly. For example, a TYPE id of "defect"
		// keeps only favorites whose filter entity is "defect".
		return getContext().getAttributeChecked(ArtifactFields.TYPE).getId().equals(favoriteType);
	}

}
