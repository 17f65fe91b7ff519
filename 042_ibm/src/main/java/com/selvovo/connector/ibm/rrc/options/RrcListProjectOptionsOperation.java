/*
 * Turns each OSLC service provider into a project option, making one REST GET per provider to read
 * whether its project services are global-configuration aware. The option's id is the provider's
 * local id and its label is the title. Its properties carry the project resource URI, the service
 * URI and the versioned flag as the string true or false.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcProjectServices;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcServiceProvider;
import com.selvovo.connector.ibm.jazz.oslc.operation.OslcListProjectOptionsOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RrcListProjectOptionsOperation extends OslcListProjectOptionsOperation {
	public static final String PROPERTY_IS_VERSIONED = "com.selvovo.connector.ibm.rrc.isVersioned";

	@Inject
	private RrcRestClient rrcRestClient;

	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		return getOslcServiceProviders()
				.stream()
				.map(sp -> convertServiceProvider(sp, rrcRestClient, getContext()))
				.collect(Collectors.toList());
	}

	/**
	 * Static, taking the client and context as arguments, so it needs no injected state.
	 */
	public static ValueWithLabel convertServiceProvider(final OslcServiceProvider serviceProvider,
			RrcRestClient rrcRestClient, Entity context) {
		// Whether the project is global-configuration aware, read from its service provider
		OslcProjectServices projectServices = rrcRestClient.doGet(context, serviceProvider.getUri(),
				OslcProjectServices.class).getPayload();
		Boolean isVersioned = projectServices.isGlobalConfigurationAware();
		Map<String, String> properties = new HashMap<>();
		// checkNotNull throws NullPointerException when a provider lacks a project URI or service
		// URI, and that ends the whole listing.
		properties.put("com.selvovo.connector.ibm.oslc.resourceUri",
				Preconditions.checkNotNull(serviceProvider.getProjectUri()));
		properties.put("com.selvovo.connector.ibm.oslc.serviceUri", Preconditions.checkNotNull(serviceProvider.getUri()));
		properties.put(PROPERTY_IS_VERSIONED, isVersioned.toString());
		return ValueWithLabel.create(serviceProvider.getLocalId(), serviceProvider.getTitle(), properties);
	}

}
