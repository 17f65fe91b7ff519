/*
 * Lists the project's saved favorites whose filter targets the entity type chosen in the context.
 * The domain and project are first copied from the context into fields, then the favorites are
 * fetched, and each matching favorite becomes an option. That option's id and label are the
 * favorite's id and name, and its "type" property holds the filter's entity. matchFavoriteType is
 * protected, so a subclass can change which favorites pass.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.model.Favorite;
import com.selvovo.connector.hp.alm.model.Favorites;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class AlmListFavoriteOptionsOperation extends ListFieldOptionsOperation {

	/**
	 * Property key under which each option records the entity its favorite filters on.
	 */
	private static final String VALUE_PROPERTY_TYPE = "type";

	@Inject
	private RestClient client;

	/**
	 * Instance state set by initializeFields at the start of each listOptions and read by
	 * executeRequest, so initializeFields must run first.
	 */
	private String domain;
	private String project;

	@Blocking
	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		initializeFields();
		Favorites favorites = executeRequest();
		return convertResult(favorites);
	}

	private void initializeFields() {
		this.domain = ((ValueWithLabel) getContext().getAttributeChecked(AlmFieldTemplates.DOMAIN)).getId();
		this.project = ((ValueWithLabel) getContext().getAttributeChecked(ArtifactFields.PROJECT)).getId();
	}

	private Favorites executeRequest() {
		RestRequest request = client.createGet("/rest/domains/{domain}/projects/{project}/favorites", domain, project);
		return request.execute(Favorites.class).getPayload();
	}

	private List<ValueWithLabel> convertResult(Favorites favorites) {
		List<ValueWithLabel> options = Lists.newArrayList();
		for (Favorite favorite : favorites.getFavorites()) {
			// The favorite's type comes from the entity of its saved filter.
			String favoriteType = favorite.getFilter().getEntity();
			if (matchFavoriteType(favoriteType)) {
				Map<String, String> properties = Maps.newHashMap();
				properties.put(VALUE_PROPERTY_TYPE, favoriteType);
				options.add(ValueWithLabel.create(favorite.getId(), favorite.getName(), properties));
			}
		}
		return options;
	}

	protected boolean matchFavoriteType(String favoriteType) {
		// Reads the TYPE attribute again for each favorite and compares it by exact,
		// case-sensitive equality; a missing type attribute fails through getAttributeChecked.
		return getContext().<ValueWithLabel> getAttributeChecked(ArtifactFields.TYPE).getId().equals(favoriteType);
	}

}
