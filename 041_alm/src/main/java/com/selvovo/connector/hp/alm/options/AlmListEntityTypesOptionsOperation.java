/*
 * Lists the entity types a project offers. It fetches every entity resource descriptor from the
 * project's customization endpoint, keeps only those that SupportedEntityPredicate accepts, and
 * converts each kept descriptor into an option in the order the server returned them. A subclass
 * reuses listOptions and filters its result further, so this class's output is also the starting
 * set for favorites-aware type lists.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.model.EntityResourceDescriptor;
import com.selvovo.connector.hp.alm.model.EntityResourceDescriptors;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class AlmListEntityTypesOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Blocking
	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Domain and project must both be set in the context; getAttributeChecked is used for
		// each.
		String domain = ((ValueWithLabel) getContext().getAttributeChecked(AlmFieldTemplates.DOMAIN)).getId();
		String project = ((ValueWithLabel) getContext().getAttributeChecked(ArtifactFields.PROJECT)).getId();

		List<EntityResourceDescriptor> supportedEntities = getSupportedEntities(domain, project);

		List<ValueWithLabel> options = Lists.newArrayList();
		for (EntityResourceDescriptor descriptor : supportedEntities) {
			// Id and label come from the descriptor's own conversion, so any change to how types
			// are shown belongs there.
			options.add(descriptor.toValueWithLabel());
		}
		return options;
	}

	private List<EntityResourceDescriptor> getSupportedEntities(String domain, String project) {
		EntityResourceDescriptors availableEntities = fetchSupportedEntityTypes(domain, project);
		// Filtering happens client-side after one request; toList gives an immutable list in
		// server order.
		return FluentIterable.from(availableEntities.getAvailableEntities()).filter(new SupportedEntityPredicate())
				.toList();
	}

	/**
	 * Gets all entity descriptors of the project, supported or not; filtering is left to the
	 * caller.
	 */
	private EntityResourceDescriptors fetchSupportedEntityTypes(String domain, String project) {
		RestRequest request = client.createGet("/rest/domains/{domain}/projects/{project}/customization/entities",
				domain, project);
		return request.execute(EntityResourceDescriptors.class).getPayload();
	}

}
