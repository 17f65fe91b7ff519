/*
 * Completes a field builder from its work item descriptor by adding label, description, read-only
 * and required flags, volatility and a dependency. A copy of the builder is turned into a
 * prototype field at construction, so later checks see the builder's state before any of these
 * properties were added. Steps in addFieldProperties run in a fixed order because volatility reads
 * the required flag set by the step before it.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPredicates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDependencies;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TfsFieldPropertiesConverter {

	/**
	 * The descriptor whose own flags decide read-only, required and volatility; the label and
	 * description may come from a different descriptor.
	 */
	private final TfsWorkItemFieldDescriptor fieldDescriptor;
	/**
	 * Looked up by reference name to find the descriptor that supplies the label and description.
	 */
	private final Map<String, TfsWorkItemFieldDescriptor> fieldDescriptorsById;
	/**
	 * Holds the builder after identity was set to the descriptor's reference name, so all
	 * additions go onto that builder.
	 */
	private final FieldBuilder<?, ?> builder;
	/**
	 * True when building the schema for creating work items; it changes how System.Reason is
	 * treated.
	 */
	private final boolean isCreationSchema;
	private final ManagedFields managedFields;
	/**
	 * Snapshot of the builder taken before any properties are added, used to read its identity,
	 * required flag, options and dependency.
	 */
	private final Field<?> prototypeField;

	public TfsFieldPropertiesConverter(TfsWorkItemFieldDescriptor fieldDescriptor,
			Map<String, TfsWorkItemFieldDescriptor> fieldDescriptorsById, FieldBuilder<?, ?> builder,
			boolean isCreationSchema, ManagedFields managedFields) {
		this.fieldDescriptor = fieldDescriptor;
		this.fieldDescriptorsById = fieldDescriptorsById;
		this.builder = builder.identity(fieldDescriptor.getReferenceName());
		this.isCreationSchema = isCreationSchema;
		this.managedFields = managedFields;
		// Must come after the builder field is assigned, because prototypeField copies that
		// builder.
		this.prototypeField = prototypeField();
	}

	public void addFieldProperties() {
		TfsWorkItemFieldDescriptor fieldForTitleAndDescription = getFieldForTitleAndDescription();

		addTitle(fieldForTitleAndDescription);
		addDescription(fieldForTitleAndDescription);
		addReadOnlyFlag();
		addRequiredFlag();
		addVolatility();
		addDependencies();
	}

	/**
	 * A supplementary attribute id recorded on the builder redirects label and description to that
	 * other field; otherwise the field's own identity is used. A missing map entry yields null.
	 */
	private TfsWorkItemFieldDescriptor getFieldForTitleAndDescription() {
		String supplementalFieldId = prototypeField
				.getProperty(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID);
		if (supplementalFieldId != null) {
			return fieldDescriptorsById.get(supplementalFieldId);
		}
		return fieldDescriptorsById.get(prototypeField.getIdentity());
	}

	private Field<?> prototypeField() {
		// Working on a copy keeps the temporary "prototype" label off the real builder.
		return builder.copy().label("prototype").create();
	}

	private void addTitle(TfsWorkItemFieldDescriptor fieldForTitleAndDescription) {
		// The revision field keeps whatever label its builder already has instead of the
		// descriptor's name.
		if (!fieldForTitleAndDescription.getReferenceName().equals("System.Rev")) {
			this.builder.label(fieldForTitleAndDescription.getName());
		}
	}

	private void addDescription(TfsWorkItemFieldDescriptor fieldForTitleAndDescription) {
		this.builder.description(fieldForTitleAndDescription.getDescription());
	}

	private void addReadOnlyFlag() {
		if (!TfsFieldPredicates.isEditable(fieldDescriptor)
				|| isEditableOnCreationOnly(fieldDescriptor.getReferenceName())) {
			this.builder.readOnly();
		}
	}

	private static final Set<String> EDITABLE_ON_CREATION_ONLY_FIELD_IDS = Collections.unmodifiableSet(
			Stream.of("System.Reason").collect(Collectors.toSet()));

	private boolean isEditableOnCreationOnly(String attributeId) {
		return !isCreationSchema && EDITABLE_ON_CREATION_ONLY_FIELD_IDS.contains(attributeId);
	}

	private void addRequiredFlag() {
		// Marks the field required only if it is editable, was not already required on the
		// builder, has no default value and is required in the descriptor.
		if (isRequirednessDetectionRequired() && !fieldDescriptor.hasDefaultValue() && fieldDescriptor.isRequired()) {
			this.builder.required();
		}
	}

	private boolean isRequirednessDetectionRequired() {
		return TfsFieldPredicates.isEditable(fieldDescriptor) && !prototypeField.isRequired();
	}

	/**
	 * Must run after addRequiredFlag, since required fields never get this volatility. For example
	 * System.Reason in the creation schema, when not required, becomes volatile when empty, as
	 * does any field with a default value.
	 */
	private void addVolatility() {
		if (!this.builder.isRequired()
				&& (fieldDescriptor.hasDefaultValue() || isVolatileField() || isVolatileFieldInCreationSchema())) {
			this.builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
		}
	}

	private static final Set<String> VOLATILE_FIELD_IDS = Collections
			.unmodifiableSet(Stream.of("Microsoft.VSTS.Common.Priority", "Microsoft.VSTS.Common.Severity")
					.collect(Collectors.toSet()));

	private boolean isVolatileField() {
		return VOLATILE_FIELD_IDS.contains(fieldDescriptor.getReferenceName());
	}

	private static final Set<String> VOLATILE_FIELD_IDS_IN_CREATION_SCHEMA = Collections
			.unmodifiableSet(Stream.of("System.Reason").collect(Collectors.toSet()));

	private boolean isVolatileFieldInCreationSchema() {
		return isCreationSchema && VOLATILE_FIELD_IDS_IN_CREATION_SCHEMA.contains(fieldDescriptor.getReferenceName());
	}

	private void addDependencies() {
		// A dependency must not be set on the builder beforehand; finding one stops conversion
		// with an IllegalStateException.
		if (prototypeField.dependsOn() != null) {
			throw new IllegalStateException(MessageFormat.format(
					"Dependency added to builder {0} incorrectly. Use TfsSchema.registerDependency.",
					prototypeField.getIdentity()));
		}

		// A dependency from the known dependency table wins; otherwise a field with options
		// depends on the artifact type field, and a field with neither gets no dependency.
		FieldTemplate<?> dependsOnFieldTemplate = TfsWorkItemFieldDependencies
				.getDependsOnFieldTemplate(prototypeField);
		if (dependsOnFieldTemplate != null) {
			managedFields.addDependency(builder, dependsOnFieldTemplate);
		} else if (prototypeField.hasOptions()) {
			managedFields.addDependency(builder, ArtifactFields.TYPE);
		}
	}

}
