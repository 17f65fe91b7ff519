/*
 * Lists the project's entity types as options, keeping only those whose name is in
 * HpAlmEntityType.SUPPORTED_ENTITY_TYPES, and sorts them by label. listOptions fetches the
 * project's customization entities with one GET through the injected RestClient, filters the
 * descriptors by name and converts the rest with ValueWithLabels.fromObjects. The request path
 * keeps its domain and project placeholders, with no arguments passed here.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.model.EntityResourceDescriptor;
import com.selvovo.connector.hp.alm.model.EntityResourceDescriptors;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListEntityTypesOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return ValueWithLabels.<EntityResourceDescriptor> fromObjects(getSupportedEntities());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	/**
	 * Returns the subset of supported entities from all available entities
	 */
	private List<EntityResourceDescriptor> getSupportedEntities() {
		EntityResourceDescriptors availableEntities = fetchSupportedEntityTypes();
		// Matching is on the descriptor's name and is exact, so a server type outside the
		// supported set is dropped. checkNotNull throws NullPointerException if the server list
		// holds a null element.
		return availableEntities.getAvailableEntities().stream()
				.filter(input -> HpAlmEntityType.SUPPORTED_ENTITY_TYPES.contains(Preconditions.checkNotNull(input)
						.getName()))
				.collect(Collectors.<EntityResourceDescriptor> toList());
	}

	/**
	 * Returns every entity descriptor the project exposes; filtering happens only in
	 * getSupportedEntities.
	 */
	private EntityResourceDescriptors fetchSupportedEntityTypes() {
		return client.doGet("/rest/domains/{#domain}/projects/{#project}/customization/entities",
				EntityResourceDescriptors.class);
	}

}
