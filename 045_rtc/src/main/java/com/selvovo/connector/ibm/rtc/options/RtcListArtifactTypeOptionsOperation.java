/*
 * Builds the type options for the project selected in the context. It resolves the project's
 * services document URI, fetches it, and for each creation factory that has usages fetches every
 * resource shape the factory lists. Each shape becomes one option that records its factory's URI.
 * This costs one request for the services document plus one per shape, and a shape listed by two
 * factories yields two options.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcCreationFactory;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcProjectServices;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceShape;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieve the list of available types for the currently selected "project"
 * 
 */
public class RtcListArtifactTypeOptionsOperation extends ListFieldOptionsOperation {
	/**
	 * Placeholder 0 is the repository's normalized location and placeholder 1 is the project id.
	 */
	private static final String PROJECT_SERVICE_URL = "{0}/oslc/contexts/{1}/workitems/services.xml";

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		ValueWithLabel project = getContext().getAttributeChecked(RtcFields.PROJECT);
		String projectServicesUri;
		// A serviceUri property on the project value takes precedence; otherwise, for example,
		// location L and project id P1 give L/oslc/contexts/P1/workitems/services.xml.
		if (project.hasProperty("com.selvovo.connector.ibm.oslc.serviceUri")) {
			projectServicesUri = project.getProperty("com.selvovo.connector.ibm.oslc.serviceUri");
		} else {
			projectServicesUri = MessageFormat.format(PROJECT_SERVICE_URL, repository.getNormalizedLocation()
					.toString(), project.getId());
		}

		OslcProjectServices projectServices = client.doGet(projectServicesUri, OslcProjectServices.class);

		List<ValueWithLabel> typeOptions = new ArrayList<ValueWithLabel>();
		List<OslcCreationFactory> creationFactories = projectServices.getCreationFactories();
		for (OslcCreationFactory creationFactory : creationFactories) {
			for (String resourceShapeUri : creationFactory.getResourceShapeUris()) {
				// The usages check depends only on the factory, so a factory without usages
				// contributes no options and none of its shapes are fetched.
				if (!creationFactory.hasUsages()) {
					// We ignore anything without usages
				} else {
					processResourceShape(creationFactory, resourceShapeUri, typeOptions);
				}
			}
		}
		return typeOptions;
	}

	private void processResourceShape(OslcCreationFactory creationFactory, String resourceShapeUri,
			List<ValueWithLabel> typeOptions) {
		// Each shape is fetched on its own; the option is then built by the shape from the map
		// below, which carries the factory URI under creation-factory-uri.
		OslcResourceShape resourceShape = client.doGet(resourceShapeUri, OslcResourceShape.class);

		Map<String, String> properties = new HashMap<String, String>();
		// Add the creation factory URI
		properties.put("creation-factory-uri", creationFactory.getCreationFactoryUri());

		// Add the type option
		ValueWithLabel typeOption = resourceShape.getAsTypeFieldValueWithProperties(properties);
		typeOptions.add(typeOption);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}
}
