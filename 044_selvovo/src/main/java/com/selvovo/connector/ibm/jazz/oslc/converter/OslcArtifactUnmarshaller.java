/*
 * Fills a MutableEntity, either an artifact working copy or a partial artifact builder, from the
 * RDF properties of an OslcResource. Each configured, non-synthetic field is read through an
 * OslcFieldValueUnmarshaller chosen by a FieldBinder. Then the revision, the synthetic resourceID,
 * and optionally comments and attachments are set. Subclasses must supply unmarshalRevision and
 * may bind extra unmarshallers or override the comment and attachment hooks.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

public abstract class OslcArtifactUnmarshaller {

	private final Collection<Field<?>> fieldsToProcess;
	private final ArtifactService service;
	private final FieldBinder<OslcFieldValueUnmarshaller<?>> fieldBinder = new FieldBinder<OslcFieldValueUnmarshaller<?>>();
	private final ArtifactOptionsProvider optionsProvider;
	/**
	 * When null, comments and attachments are never unmarshalled, because shouldRetrieve returns
	 * false.
	 */
	@Nullable
	private final ArtifactFieldProfile profile;

	protected OslcArtifactUnmarshaller(Collection<Field<?>> fieldsToConvert, ArtifactService service,
			ArtifactOptionsProvider optionsProvider, @Nullable ArtifactFieldProfile profile) {
		this.fieldsToProcess = ImmutableList.copyOf(fieldsToConvert);
		this.service = service;
		this.optionsProvider = optionsProvider;
		this.profile = profile;
		// Defaults are bound before any subclass constructor body runs, so a subclass binding for
		// the same class replaces them.
		bindDefaultFieldUnmarshallers();
	}

	private void bindDefaultFieldUnmarshallers() {
		bindFieldType(String.class, new OslcStringConverter());
		bindFieldType(ValueWithLabel.class, new OslcValueWithLabelConverter());
		bindFieldType(RichText.class, new OslcRichTextConverter());
		bindFieldType(Date.class, new OslcDateTimeConverter());
		bindFieldType(Boolean.class, new OslcBooleanConverter());
		bindFieldType(Integer.class, new OslcIntegerConverter());
		bindFieldType(Long.class, new OslcLongConverter());
		bindFieldType(Double.class, new OslcDecimalConverter());
	}

	protected abstract <T extends MutableEntity> void unmarshalRevision(OslcResource rdfResource, T mutableEntity);

	protected <T extends MutableEntity> void unmarshalComments(OslcResource rdfResource, T mutableEntity) {
	}

	protected <T extends MutableEntity> void unmarshalAttachments(OslcResource rdfResource, T mutableEntity) {
	}

	protected final void bindFieldType(Class<?> type, OslcFieldValueUnmarshaller<?> unmarshaller) {
		fieldBinder.bindField(type, unmarshaller);
	}

	public final void bindListFieldType(Class<?> componentType, OslcFieldValueUnmarshaller<?> unmarshaller) {
		fieldBinder.bindListField(componentType, unmarshaller);
	}

	public final void bindField(FieldTemplate<?> fieldTemplate, OslcFieldValueUnmarshaller<?> unmarshaller) {
		fieldBinder.bindField(fieldTemplate, unmarshaller);
	}

	protected final void bindField(Field<?> field, OslcFieldValueUnmarshaller<?> unmarshaller) {
		fieldBinder.bindField(field, unmarshaller);
	}

	public ArtifactWorkingCopy unmarshalArtifact(OslcResource rdfResource, ArtifactWorkingCopy workingCopy) {
		return unmarshalToMutableEntity(rdfResource, workingCopy);
	}

	public PartialArtifactBuilder unmarshalPartialArtifact(OslcResource rdfResource, PartialArtifactBuilder builder) {
		return unmarshalToMutableEntity(rdfResource, builder);
	}

	protected ArtifactService getArtifactService() {
		return this.service;
	}

	/**
	 * Order of steps: regular fields, revision, synthetic fields, then comments and attachments,
	 * each of the last two only when the profile asks for it.
	 */
	private <T extends MutableEntity> T unmarshalToMutableEntity(OslcResource rdfResource, T mutableEntity) {
		for (Field<?> field : fieldsToProcess) {
			// Synthetic fields have no RDF property of their own and are filled by
			// unmarshalSyntheticFields instead.
			if (field.hasProperty(OslcStandardFields.PROPERTY_IS_SYNTHETIC)
					&& field.getPropertyChecked(OslcStandardFields.PROPERTY_IS_SYNTHETIC)) {
				continue;
			}
			unmarshalField(rdfResource, mutableEntity, field);
		}

		unmarshalRevision(rdfResource, mutableEntity);
		unmarshalSyntheticFields(mutableEntity, rdfResource);
		if (shouldRetrieve(ArtifactFields.COMMENTS)) {
			unmarshalComments(rdfResource, mutableEntity);
		}
		if (shouldRetrieve(ArtifactFields.ATTACHMENTS)) {
			unmarshalAttachments(rdfResource, mutableEntity);
		}

		return mutableEntity;
	}

	private boolean shouldRetrieve(FieldTemplate<?> field) {
		return profile != null && profile.shouldRetrieve(field);
	}

	/**
	 * Sets synthetic fields such as <code>resourceID</code>
	 */
	private <T extends MutableEntity> void unmarshalSyntheticFields(T mutableEntity, OslcResource rdfResource) {
		// Builds the resourceID field from the standard field builders and sets it from the ID
		// part of the resource URI.
		FieldBuilder<String, ?> resourceIdFieldBuilder = (FieldBuilder<String, ?>) OslcStandardFields
				.getBuilderChecked("resourceID");
		setAttribute(mutableEntity, resourceIdFieldBuilder.create(),
				OslcUtil.getResourceIdFromUri(rdfResource.getURI()));
	}

	private <T> void setAttribute(MutableEntity mutableEntity, Field<T> field, @Nullable T value) {
		// Writes only when an equal field is among the configured fields, so resourceID stays
		// unset unless it was requested.
		if (fieldsToProcess.contains(field)) {
			mutableEntity.setAttribute(field, value);
		}
	}

	private <T> void unmarshalField(OslcResource rdfResource, MutableEntity newArtifact, Field<T> field) {
		String propertyUri = OslcUtil.getFullPropertyUri(field);
		if (field.isMultiValue()) {
			Class<?> componentType = (Class<?>) Preconditions.checkNotNull(field.getComponentType());
			OslcFieldValueUnmarshaller<?> fieldUnmarshaller = getFieldUnmarshaller(field, componentType);

			List<?> values;
			// A list unmarshaller reads one literal holding the whole list. A missing property
			// yields an empty list.
			if (fieldUnmarshaller.canUnmarshalAsList()) {
				RDFNode rdfValue = rdfResource.getSinglePropertyValue(propertyUri);
				if (rdfValue != null) {
					Literal literal = rdfValue.asLiteral();
					values = fieldUnmarshaller.unmarshalAsList(literal, field, newArtifact);
				} else {
					values = new ArrayList<Object>();
				}
			} else {
				List<RDFNode> rdfValues = rdfResource.getMultiplePropertyValues(propertyUri);

				// Otherwise every value of the property is unmarshalled separately.
				values = unmarshalMultiValue(rdfValues, componentType, field, newArtifact);
			}

			// Multi-value attributes are always written, possibly as an empty list, which
			// overwrites any earlier value.
			newArtifact.setAttribute((Field<Object>) (Field<?>) field, values);
		} else {
			OslcFieldValueUnmarshaller<T> fieldUnmarshaller = getFieldUnmarshaller(field, field.getType());
			RDFNode rdfValue = rdfResource.getSinglePropertyValue(propertyUri);

			// A single-value field whose property is absent keeps whatever value the entity
			// already had.
			if (rdfValue != null) {
				newArtifact.setAttribute(field,
						fieldUnmarshaller.unmarshal(rdfValue, field, newArtifact, service, optionsProvider));
			}
		}
	}

	private <T> List<T> unmarshalMultiValue(List<RDFNode> rdfValues, Class<T> valueType, Field<?> field,
			MutableEntity newArtifact) {
		List<T> values = new ArrayList<T>();

		OslcFieldValueUnmarshaller<T> fieldUnmarshaller = getFieldUnmarshaller(field, valueType);

		for (RDFNode rdfValue : rdfValues) {
			T value = fieldUnmarshaller.unmarshal(rdfValue, field, newArtifact, service, optionsProvider);
			// Null results are dropped, so the returned list can be shorter than rdfValues.
			if (value != null) {
				values.add(value);
			}
		}
		return values;
	}

	private <T> OslcFieldValueUnmarshaller<T> getFieldUnmarshaller(Field<?> field, Class<T> valueType) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		OslcFieldValueUnmarshaller<T> cast = (OslcFieldValueUnmarshaller) fieldBinder
				.getFieldBinding(field, valueType);
		return cast;
	}
}
