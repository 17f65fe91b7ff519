package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.NodeIterator;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents an OSLC Resource Shape in RDF. This resource defines the properties that an arbitrary OSLC resource must
 * provide for a particular OSLC Service.
 */
public class OslcResourceShape extends RdfModel {

	/**
	 * The describes statement marks the root shape; child shapes in the same model lack it.
	 */
	private static final String NS_PROPERTY_VALUE_TYPE_URI = "http://open-services.net/ns/core#valueType";
	private static final String NS_PROPERTY_DEFINITION_URI = "http://open-services.net/ns/core#propertyDefinition";
	private static final String DESCRIBES = "http://open-services.net/ns/core#describes";

	/**
	 * Constructor.
	 * 
	 * @param model
	 *            RDF Model containing the Resource Shape. May also contain shapes of child resources, which will be
	 *            ignored.
	 */
	public OslcResourceShape(Model model) {
		super(model);
	}

	/**
	 * Returns a list of all properties defined on this Resource Shape. The list contains only 'top-level' fields.
	 * References made by fields to other Resources are not followed.
	 * 
	 * @return list of properties.
	 */
	public List<OslcResourceProperty> getResourceProperties() {
		List<OslcResourceProperty> resourceProperties = new ArrayList<OslcResourceProperty>();

		// By default, OSLC resources define rdf:type as an implicit property.
		resourceProperties.add(createTypeResourceProperty());

		// Setup the remaining properties
		NodeIterator properties = rdfModel.listObjectsOfProperty(rootShapeResource(),
				rdfModel.getProperty("http://open-services.net/ns/core#property"));
		// Entries follow the model's iteration order, after the implicit rdf:type entry, which is
		// always first.
		while (properties.hasNext()) {
			Resource propertyAsResource = properties.next().asResource();
			OslcResourceProperty shapeProperty = getShapeProperty(propertyAsResource);
			resourceProperties.add(shapeProperty);
		}

		return resourceProperties;
	}

	/**
	 * Returns the Resource Shape as a value with label.
	 * 
	 * @return an ValueWithLabel representation of the Resource Shape
	 */
	public ValueWithLabel getAsTypeFieldValue() {

		// A fresh map is passed because the callee writes the resource URI into it.
		return getAsTypeFieldValueWithProperties(new HashMap<String, String>());
	}

	/**
	 * Provides a value with label where the label is the title of this shape.
	 * 
	 * @param properties
	 *            properties to set on the value
	 * @return an ValueWithLabel representation of the Resource Shape
	 */
	public ValueWithLabel getAsTypeFieldValueWithProperties(Map<String, String> properties) {
		String uri = rootShapeResource().getURI();
		String identifier = OslcUtil.getResourceIdFromUri(uri);
		// Writes into the caller's map, overwriting any earlier value under this key.
		properties.put("com.selvovo.connector.ibm.oslc.resourceUri", uri);
		return ValueWithLabel.create(identifier, getTitle(rootShapeResource()), properties);
	}

	/**
	 * Sets the valueType of a property.
	 * 
	 * @param property
	 *            property to change.
	 * @param newValueType
	 *            new value type.
	 * @throws IllegalStateException
	 *             if more than one property with the same {@code propertyDefinition} is found.
	 * @throws IllegalStateException
	 *             if property with a {@code propertyDefinition} URI could not be found.
	 */
	public void setPropertyValueType(OslcResourceProperty property, String newValueType) {
		// get statements with the matching propertyDefinition
		ResIterator itr = rdfModel.listResourcesWithProperty(
				rdfModel.getProperty(NS_PROPERTY_DEFINITION_URI),
				rdfModel.getResource(property.getPropertyUri()));
		// The propertyDefinition match searches the whole model, including child shapes, and must
		// be unique there.
		Preconditions.checkState(itr.hasNext(), "Failed to find property '%s' on resource '%s'",
				property.getPropertyUri(), rootShapeResource().getURI());

		Resource propertyToChange = itr.next();
		Preconditions.checkState(!itr.hasNext(), "More than one property with uri '%s' found.", property.getPropertyUri());

		// remove old statement
		Property valueTypeProperty = rdfModel.getProperty(NS_PROPERTY_VALUE_TYPE_URI);
		// Only the triple whose object is the old value type is removed. Other valueType triples
		// on the node stay.
		rdfModel.removeAll(propertyToChange, valueTypeProperty, rdfModel.getResource(property.getValueType()));

		rdfModel.add(rdfModel.createStatement(propertyToChange, valueTypeProperty, rdfModel.getResource(newValueType)));
	}

	/*
	 * Creates a type resource property.
	 */
	private OslcResourceProperty createTypeResourceProperty() {
		OslcResourceProperty typeProperty = new OslcResourceProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
				"http://open-services.net/ns/core#Resource");
		typeProperty.setRequired(true);
		return typeProperty;
	}

	/**
	 * propertyDefinition and occurs must be present, or getURI fails on null. The value type falls
	 * back to range, and with neither present firstNonNull throws.
	 */
	private OslcResourceProperty getShapeProperty(Resource propertyResource) {
		Statement title = propertyResource.getProperty(rdfModel.getProperty("http://purl.org/dc/terms/title"));
		Resource propertyDefinition = propertyResource.getPropertyResourceValue(rdfModel
				.getProperty(NS_PROPERTY_DEFINITION_URI));
		Resource valueType = propertyResource.getPropertyResourceValue(rdfModel
				.getProperty(NS_PROPERTY_VALUE_TYPE_URI));

		Statement description = propertyResource.getProperty(rdfModel
				.getProperty("http://purl.org/dc/terms/description"));
		Resource range = propertyResource.getPropertyResourceValue(rdfModel
				.getProperty("http://open-services.net/ns/core#range"));
		Resource allowedValues = propertyResource.getPropertyResourceValue(rdfModel
				.getProperty("http://open-services.net/ns/core#allowedValues"));
		Statement name = propertyResource.getProperty(rdfModel
				.getProperty("http://open-services.net/ns/core#name"));
		String localName = propertyResource.getLocalName();

		OslcResourceProperty property = new OslcResourceProperty(propertyDefinition.getURI(),
				MoreObjects.firstNonNull(valueType, range).getURI());

		property.setTitle(getTitlePropertyString(title, name));
		property.setDescription(description == null ? null : description.getString());
		property.setRangeUri(range == null ? null : range.getURI());
		property.setAllowedValuesUri(allowedValues == null ? null : allowedValues.getURI());
		property.setLocalName(localName);

		// Exactly-one sets required, Zero-or-many sets toMany, and One-or-many sets both. Any
		// other occurs value leaves both false.
		String occurs = propertyResource.getPropertyResourceValue(
				rdfModel.getProperty("http://open-services.net/ns/core#occurs")).getURI();
		if (occurs.equals("http://open-services.net/ns/core#Exactly-one")) {
			property.setRequired(true);
		}
		if (occurs.equals("http://open-services.net/ns/core#Zero-or-many")) {
			property.setToMany(true);
		}
		if (occurs.equals("http://open-services.net/ns/core#One-or-many")) {
			property.setRequired(true);
			property.setToMany(true);
		}

		Statement readOnlyStatement = propertyResource.getProperty(rdfModel
				.getProperty("http://open-services.net/ns/core#readOnly"));
		// Absent readOnly stays null, while a present value must be a boolean literal.
		property.setReadOnly(readOnlyStatement == null ? null : readOnlyStatement.getBoolean());
		return property;
	}

	@Nullable
	private String getTitlePropertyString(@Nullable Statement title, @Nullable Statement name) {
		// The title wins over oslc:name; with neither present the title is null.
		if (title != null) {
			return title.getString();
		} else if (name != null) {
			return name.getString();
		} else {
			return null;
		}
	}

	/**
	 * This is recomputed on every call, and it requires exactly one resource carrying describes
	 * anywhere in the model.
	 */
	private Resource rootShapeResource() {
		ResIterator shapeResources = rdfModel.listResourcesWithProperty(rdfModel.getProperty(DESCRIBES));
		Preconditions.checkState(shapeResources.hasNext(), "RDF Model does not contain an expected resourceShape.");
		Resource shapeResource = shapeResources.next();
		Preconditions.checkState(!shapeResources.hasNext(),
				"Only one resourceShape expected in the RDF Model, found multiple.");
		return shapeResource;
	}
}
