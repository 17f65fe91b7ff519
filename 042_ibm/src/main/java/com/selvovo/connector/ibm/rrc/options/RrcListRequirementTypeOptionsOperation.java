/*
 * Lists the requirement types of an artifact's project by reading its OSLC project services,
 * choosing the creation factory for requirements and fetching each resource shape that factory
 * names. Each shape found becomes one option. Folders skip all of this and get a single
 * not-applicable option. The returned options are ordered by label.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcCreationFactory;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcProjectServices;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceShape;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RrcListRequirementTypeOptionsOperation extends ListFieldOptionsOperation {

	public static final ValueWithLabel NOT_APPLICABLE_REQUIREMENT_TYPE = ValueWithLabel.create("n/a", "Not applicable");

	private static final Logger LOG = LoggerFactory.getLogger(RrcListRequirementTypeOptionsOperation.class);

	@Inject
	private RrcRestClient client;

	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		return getRequirementTypes(client, getContext());
	}

	public static List<ValueWithLabel> getRequirementTypes(RrcRestClient client, Entity entity) {
		ValueWithLabel project = entity.getAttributeChecked(ArtifactFields.PROJECT);
		List<ValueWithLabel> options = new ArrayList<>();
		if (RrcTypes.isFolder(entity)) {
			return ImmutableList.of(NOT_APPLICABLE_REQUIREMENT_TYPE);
		}
		// Get the Resource Shape URIs from the Creation Factories of the project services
		final String projectServicesUri = project.getProperty("com.selvovo.connector.ibm.oslc.serviceUri");
		OslcProjectServices response = client.doGet(entity, projectServicesUri, OslcProjectServices.class).getPayload();
		List<String> resourceShapeUris = Lists.newArrayList();

		Optional<OslcCreationFactory> creationFactory = getCreationFactory(response, entity);

		// With no usable creation factory the method returns an empty list rather than failing,
		// and the cause is only logged as a warning.
		if (creationFactory.isPresent()) {
			resourceShapeUris.addAll(creationFactory.get().getResourceShapeUris());
			// Get the details of the resource shapes
			for (String uri : resourceShapeUris) {
				// A missing shape drops just that type; any other failure from doGet propagates
				// and ends the listing.
				try {
					OslcResourceShape resourceShape = client.doGet(entity, uri, OslcResourceShape.class).getPayload();
					options.add(resourceShape.getAsTypeFieldValue());
				} catch (ArtifactNotFoundException e) {
					// Skip if there is nothing at this URI
					LOG.trace(MessageFormat.format("Could not find Requirement type at {0}, omitting.", uri), e);
				}
			}
		}
		return options;
	}

	/**
	 * With exactly one factory it is used whatever the component. With several factories and a
	 * component set, the first whose component property matches the component id wins; for
	 * example, factories for c1 and c2 with component c1 return the c1 factory. No factories,
	 * several without a component, or no match all end in a warning and empty.
	 */
	private static Optional<OslcCreationFactory> getCreationFactory(OslcProjectServices response, Entity entity) {
		List<OslcCreationFactory> creationFactories = response
				.getCreationFactoriesForType("http://open-services.net/ns/rm#Requirement");
		// The component is read only when the schema has that field, and a null attribute also
		// counts as absent.
		Optional<ValueWithLabel> component = entity.getSchema().hasField(ArtifactFields.COMPONENT)
				? Optional.ofNullable(entity.getAttribute(ArtifactFields.COMPONENT))
				: Optional.empty();
		if (creationFactories.size() > 1 && component.isPresent()) {
			for (OslcCreationFactory creationFactory : creationFactories) {
				if (creationFactory.hasComponentProperty(component.get().getId())) {
					return Optional.of(creationFactory);
				}
			}
		} else if (creationFactories.size() == 1) {
			return Optional.of(creationFactories.get(0));
		}

		LOG.warn(
				"The project isn't set up as expected. Revisit your configurations. No creation factory found for entity: "
						+ entity);
		return Optional.empty();
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}
}
