/*
 * Fetches two descriptions of a work item type's attributes and joins them: the OSLC resource
 * shape over REST, and the RTC type definition over the XML service. Both loads read the project
 * and type from the schema scope. The join keys OSLC properties by local name and keeps only the
 * RTC attributes that find a match. The result is the RtcResourceProperty list that the schema
 * retriever converts into fields.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceShape;
import com.selvovo.connector.ibm.rtc.RtcWorkItemUrlBuilder;
import com.selvovo.connector.ibm.rtc.model.RtcAttribute;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapValue;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcResourcePropertyLoader {

	/**
	 * Filled by MessageFormat with the repository location, project ID and type label; for example
	 * location B, project P and label defect give B/oslc/context/P/shapes/workitems/defect.
	 */
	private static final String RESOURCE_SHAPE_URI = "{0}/oslc/context/{1}/shapes/workitems/{2}";
	private final RestClient restClient;

	RtcResourcePropertyLoader(RestClient restClient) {
		this.restClient = restClient;
	}

	/**
	 * The result follows the order of rtcAttributes. Attributes without an OSLC property of the
	 * same ID, and OSLC properties with no attribute, are dropped. Empty input on either side
	 * gives an empty list.
	 */
	List<RtcResourceProperty> collatePropertyModels(List<OslcResourceProperty> resourceProperties,
			List<RtcAttribute> rtcAttributes) {
		Map<String, OslcResourceProperty> resourcePropertyIndex = mapPropertiesById(resourceProperties);

		List<RtcResourceProperty> rtcProperties = new ArrayList<RtcResourceProperty>();
		for (RtcAttribute attribute : rtcAttributes) {
			OslcResourceProperty oslcProperty = resourcePropertyIndex.get(attribute.getId());
			if (oslcProperty != null) {
				rtcProperties.add(new RtcResourceProperty(oslcProperty, attribute));
			}
		}
		return rtcProperties;
	}

	/**
	 * Properties without a local name are skipped; on a duplicate name the later property replaces
	 * the earlier one.
	 */
	private Map<String, OslcResourceProperty> mapPropertiesById(List<OslcResourceProperty> properties) {
		Map<String, OslcResourceProperty> resourcePropertyMap = new HashMap<String, OslcResourceProperty>();
		for (OslcResourceProperty property : properties) {
			if (property.getLocalName() != null) {
				resourcePropertyMap.put(property.getLocalName(), property);
			}
		}
		return resourcePropertyMap;
	}

	List<OslcResourceProperty> loadOslcPropertyModels(ArtifactSchemaScope scope, ArtifactRepository repository) {
		ValueWithLabel artifactType = scope.getAttributeChecked(RtcFields.TYPE);
		String resourceShapeUri;
		// A resource URI stored on the type value takes precedence; otherwise the shape URI is
		// built from the repository location, project and type label.
		if (artifactType.hasProperty("com.selvovo.connector.ibm.oslc.resourceUri")) {
			resourceShapeUri = OslcUtil.getResourceUri(artifactType);
		} else {
			resourceShapeUri = createResourceShapeUri(scope, artifactType, repository);
		}

		OslcResourceShape resourceShape = restClient.doGet(resourceShapeUri, OslcResourceShape.class);
		return resourceShape.getResourceProperties();
	}

	private String createResourceShapeUri(ArtifactSchemaScope scope, ValueWithLabel artifactType,
			ArtifactRepository repository) {
		ValueWithLabel project = scope.getAttributeChecked(RtcFields.PROJECT);
		String resourceShapeUri;
		resourceShapeUri = MessageFormat.format(RESOURCE_SHAPE_URI, repository.getNormalizedLocation().toString(),
				project.getId(), artifactType.getLabel());
		return resourceShapeUri;
	}

	List<RtcAttribute> loadRtcAttributeModels(ArtifactSchemaScope scope) {

		String projectId = scope.<ValueWithLabel> getAttributeChecked(RtcFields.PROJECT).getId();
		ValueWithLabel artifactType = scope.getAttributeChecked(RtcFields.TYPE);

		String query = new RtcWorkItemUrlBuilder().projectId(projectId).toWorkItemTypesUrl();

		RtcSoapResponse soapResponse = restClient.with(new RtcXmlResponseProcessor()).doGet(query,
				RtcSoapResponse.class);
		RtcSoapValue typeDefinition = soapResponse.getValue();
		// With no type definition in the reply, an empty immutable list is returned. Otherwise a
		// new mutable list holds the built-in attributes, followed by the custom attributes of the
		// category the type belongs to.
		if (typeDefinition != null) {
			List<RtcAttribute> allAttributes = new ArrayList<RtcAttribute>(typeDefinition.getBuiltInAttributes());
			List<RtcAttribute> customAttributes = new ArrayList<RtcAttribute>(
					typeDefinition.getCustomAttributesForCategory(typeDefinition.getCategoryForType(artifactType
							.getId())));
			allAttributes.addAll(customAttributes);

			return allAttributes;
		}
		return ImmutableList.of();
	}
}
