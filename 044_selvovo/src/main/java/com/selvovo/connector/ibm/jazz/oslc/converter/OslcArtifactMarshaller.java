/*
 * Turns an Artifact into an OslcResource by writing the value of each configured field as an RDF
 * property. A FieldBinder chooses an OslcFieldValueMarshaller per field. The constructor binds one
 * default per scalar value class, and subclasses can add or replace bindings and override two
 * hooks. marshal builds a new resource, while marshalIntoExisting first clears the configured
 * properties on a given resource and then rewrites them.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

public class OslcArtifactMarshaller {

	/**
	 * Fixed at construction and walked in the order the caller supplied, both for writing values
	 * and for clearing properties.
	 */
	private final Collection<Field<?>> fieldsToConvert;
	/**
	 * the URI of the resource type used to ID this resource, as in
	 * {@link OslcResource#createNew(String, String)}
	 */
	private final String oslcResourceTypeUri;
	private final FieldBinder<OslcFieldValueMarshaller<?>> fieldBinder = new FieldBinder<OslcFieldValueMarshaller<?>>();

	public OslcArtifactMarshaller(Collection<Field<?>> fieldsToConvert, String oslcResourceTypeUri) {
		this.fieldsToConvert = ImmutableList.copyOf(fieldsToConvert);
		this.oslcResourceTypeUri = oslcResourceTypeUri;
		// Defaults are bound here, inside the superclass constructor, so a subclass constructor
		// that binds the same class afterwards replaces the default.
		bindDefaultFieldMarshallers();
	}

	private void bindDefaultFieldMarshallers() {
		bindFieldType(String.class, new OslcStringConverter());
		bindFieldType(ValueWithLabel.class, new OslcValueWithLabelConverter());
		bindFieldType(RichText.class, new OslcRichTextConverter());
		bindFieldType(Date.class, new OslcDateTimeConverter());
		bindFieldType(Boolean.class, new OslcBooleanConverter());
		bindFieldType(Integer.class, new OslcIntegerConverter());
		bindFieldType(Long.class, new OslcLongConverter());
		bindFieldType(Double.class, new OslcDecimalConverter());
	}

	/**
	 * Subclasses may add fields

	 * @param newResource
	 */
	protected void initializeNewOslcResource(OslcResource newResource) {
		// default, nothing
	}

	/**
	 * Runs last in both marshal and marshalIntoExisting, after every field has been written.
	 */
	protected void afterConversionToOslcResource(OslcResource newResource, Artifact artifact) {
		// default, none
	}

	protected final void bindFieldType(Class<?> type, OslcFieldValueMarshaller<?> marshaller) {
		fieldBinder.bindField(type, marshaller);
	}

	protected final void bindListFieldType(Class<?> componentType, OslcFieldValueMarshaller<?> marshaller) {
		fieldBinder.bindListField(componentType, marshaller);
	}

	protected final void bindField(FieldTemplate<?> fieldTemplate, OslcFieldValueMarshaller<?> marshaller) {
		fieldBinder.bindField(fieldTemplate, marshaller);
	}

	protected final void bindField(Field<?> field, OslcFieldValueMarshaller<?> marshaller) {
		fieldBinder.bindField(field, marshaller);
	}

	/**
	 * The resource URI comes from the schema's LOCATION field via String.valueOf. It stays null
	 * when the schema has no such field or the attribute is null.
	 */
	public OslcResource marshal(Artifact artifact) {
		String uri = null;
		Field<?> uriField = artifact.getSchema().getField(ArtifactFields.LOCATION);
		if (uriField != null) {
			Object location = artifact.getAttribute(uriField);
			uri = location == null ? null : String.valueOf(location);
		}
		OslcResource newResource = OslcResource.createNew(oslcResourceTypeUri, uri);
		initializeNewOslcResource(newResource);
		marshallFieldsIntoResource(artifact, newResource);
		afterConversionToOslcResource(newResource, artifact);
		return newResource;
	}

	public void marshalIntoExisting(Artifact artifact, OslcResource toMarshalInto) {
		// Clearing first means properties are replaced rather than appended to. This matters for
		// multi-value fields, which add one property value per element.
		clearFieldsToConvert(toMarshalInto);

		marshallFieldsIntoResource(artifact, toMarshalInto);

		afterConversionToOslcResource(toMarshalInto, artifact);
	}

	private void clearFieldsToConvert(OslcResource resource) {
		for (Field<?> field : fieldsToConvert) {
			resource.clearProperties(OslcUtil.getFullPropertyUri(field));
		}
	}

	private void marshallFieldsIntoResource(Artifact artifact, OslcResource newResource) {
		for (Field<?> field : fieldsToConvert) {
			marshallFieldValue(newResource, artifact, field);
		}
	}

	private void marshallFieldValue(OslcResource newResource, Artifact artifact, Field<?> field) {
		// Multi-value is tested first, so a multi-value field's resource-or-literal choice is made
		// per value inside setRdfValue rather than here.
		if (field.isMultiValue()) {
			setRdfMultiValues(newResource, artifact, field,
					(Class<?>) Preconditions.checkNotNull(field.getComponentType()));
		} else if (isRdfResource(field)) {
			marshalAndSetAsRdfResource(newResource, artifact, field);
		} else {
			marshalAndSetAsRdfLiteral(newResource, artifact, field);
		}
	}

	private <T> void setRdfMultiValues(OslcResource newResource, Artifact artifact, Field<?> field,
			Class<T> componentType) {
		Preconditions.checkState(field.isMultiValue());
		Preconditions.checkState(componentType.equals(field.getComponentType()));
		List<T> values = artifact.getAttribute((Field<List<T>>) field);
		// A null list writes nothing. An empty list also writes nothing on the per-element path.
		if (values != null) {
			OslcFieldValueMarshaller<T> marshaller = getFieldMarshaller(field, componentType);
			// A marshaller that can marshal from a list turns the whole list into one RDF node.
			// Otherwise each element becomes its own node, and each is added to the same property.
			if (marshaller.canMarshalFromList()) {
				RDFNode rdfObject = marshaller.marshalFromList(field, values);
				setRdfValue(newResource, field, rdfObject, artifact);
			} else {
				for (T value : values) {
					RDFNode rdfObject = marshaller.marshal(field, value);
					setRdfValue(newResource, field, rdfObject, artifact);
				}
			}
		}
	}

	private void setRdfValue(OslcResource newResource, Field<?> field, @Nullable RDFNode rdfObject,
			Artifact artifact) {

		if (isRdfResource(field)) {
			setRdfPropertyResourceValue(newResource, field, artifact, rdfObject);
		} else {
			setRdfLiteralValue(newResource, field, rdfObject);
		}
	}

	private <T> void marshalAndSetAsRdfResource(OslcResource newResource, Artifact artifact, Field<T> field) {
		OslcFieldValueMarshaller<T> marshaller = getFieldMarshaller(field, field.getType());
		T value = artifact.getAttribute(field);
		setRdfPropertyResourceValue(newResource, field, value, marshaller, artifact);
	}

	private <T> void setRdfPropertyResourceValue(OslcResource newResource, Field<?> field, @Nullable T value,
			OslcFieldValueMarshaller<T> marshaller, Artifact artifact) {
		RDFNode rdfObject = marshaller.marshal(field, value);
		setRdfPropertyResourceValue(newResource, field, artifact, rdfObject);
	}

	private void setRdfPropertyResourceValue(OslcResource newResource, Field<?> field, Artifact artifact,
			@Nullable RDFNode rdfObject) {
		// A null node leaves the property unset. A non-null node that is not an RDF resource
		// throws IllegalStateException naming the artifact and field.
		if (rdfObject != null) {
			Preconditions.checkState(rdfObject.isResource(),
					"Artifact '%s' does not have an RDF resource URI for field '%s'.", artifact, field);
			newResource.setPropertyResource(OslcUtil.getFullPropertyUri(field), rdfObject.asResource().getURI());
		}
	}

	private <T> void marshalAndSetAsRdfLiteral(OslcResource newResource, Artifact artifact, Field<T> field) {
		OslcFieldValueMarshaller<T> marshaller = getFieldMarshaller(field, field.getType());
		T attributeValue = artifact.getAttribute(field);
		setRdfLiteralValue(newResource, field, attributeValue, marshaller);
	}

	private <T> void setRdfLiteralValue(OslcResource newResource, Field<?> field, @Nullable T value,
			OslcFieldValueMarshaller<T> marshaller) {
		RDFNode rdfObject = marshaller.marshal(field, value);
		setRdfLiteralValue(newResource, field, rdfObject);
	}

	private void setRdfLiteralValue(OslcResource newResource, Field<?> field, @Nullable RDFNode rdfObject) {
		if (rdfObject != null) {
			// asLiteral throws in Jena if the marshaller returned a resource for a field not
			// flagged as an RDF resource.
			Literal literalValue = rdfObject.asLiteral();
			newResource.setPropertyLiteral(OslcUtil.getFullPropertyUri(field), literalValue);
		}
	}

	private boolean isRdfResource(Field<?> field) {
		// The property must be both present and true; an absent property means the value is
		// written as a literal.
		return field.hasProperty(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE)
				&& field.getPropertyChecked(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE);
	}

	private <T> OslcFieldValueMarshaller<T> getFieldMarshaller(Field<?> field, Class<T> valueType) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		OslcFieldValueMarshaller<T> cast = (OslcFieldValueMarshaller) fieldBinder.getFieldBinding(field, valueType);
		return cast;
	}
}
