/*
 * Turns Rally attributes that behave as fixed-choice lists into single-select value-with-label
 * field builders. isSingleSelectType decides which attributes qualify. createFieldBuilder then
 * starts a basic builder, attaches a dependency, flags custom attributes and, for a few known
 * element names, maps the field onto a shared artifact field. Whether new SCM repository values
 * are accepted is fixed once, in the constructor, from the artifact repository.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyRepositorySchema;

import java.util.Objects;

public class RallySingleSelectFieldConverter extends RallyAbstractFieldConverter {

	/**
	 * Read once at construction, so a later change to the repository attribute is not picked up by
	 * this converter instance.
	 */
	private final boolean scmRepositoryCreationEnabled;

	public RallySingleSelectFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope,
			ArtifactRepository artifactRepository) {
		super(optionsProvider, schemaScope);
		scmRepositoryCreationEnabled = artifactRepository.getAttribute(RallyRepositorySchema.SCM_REPOSITORY_TYPE) != null;
	}

	public static final String ELEMENT_NAME_SCM_REPOSITORY = "SCMRepository";

	public static final String ELEMENT_NAME_SEVERITY = "Severity";
	public static final String ELEMENT_NAME_PRIORITY = "Priority";
	public static final String ELEMENT_NAME_RESOLUTION = "Resolution";
	public static final String ELEMENT_NAME_SCHEDULE_STATE = "ScheduleState";

	public static final String ATTRIBUTE_TYPE_STATE = "STATE";
	public static final String ATTRIBUTE_TYPE_RATING = "RATING";

	@Override
	protected boolean canConvert(AttributeResult result) {
		return isSingleSelectType(result);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		return createSingleSelectFieldBuilder(result, managedFields, forQuerySearch);
	}

	@SuppressWarnings({ "unchecked" })
	private FieldBuilder<?, ?> createSingleSelectFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		ValueWithLabelFieldBuilder builder = createBasicValueWithLabelBuilder(result, managedFields, forQuerySearch);
		setFieldDependency(result, managedFields, builder, forQuerySearch);

		if (result.isCustom()) {
			builder.property(RallyFieldProperties.FIELD_PROPERTY_IS_CUSTOM, true);
		}

		// Only the first matching branch applies. A STATE attribute becomes STATUS unless the
		// scope is a defect, while an element named State becomes STATUS in any scope. So a STATE
		// attribute named Severity in a non-defect scope maps to STATUS, not SEVERITY, and a STATE
		// attribute named ScheduleState in a defect scope maps to nothing.
		if ((Objects.equals(result.getAttributeType(), ATTRIBUTE_TYPE_STATE) && !RallyType.isDefect(getSchemaScope()))
				|| Objects.equals(result.getElementName(), "State")) {
			builder.mapsTo(ArtifactFields.STATUS);
		} else if (Objects.equals(result.getElementName(), ELEMENT_NAME_SEVERITY)) {
			builder.mapsTo(ArtifactFields.SEVERITY);
		} else if (Objects.equals(result.getElementName(), ELEMENT_NAME_PRIORITY)) {
			builder.mapsTo(ArtifactFields.PRIORITY);
		} else if (Objects.equals(result.getElementName(), ELEMENT_NAME_RESOLUTION)) {
			builder.mapsTo(ArtifactFields.RESOLUTION);
		} else if (Objects.equals(result.getElementName(), ELEMENT_NAME_SCM_REPOSITORY)) {
			builder.mapsTo(RallyFieldTemplates.SCM_REPOSITORY);
			// New values are accepted only when the repository defined an SCM repository type at
			// construction time.
			if (scmRepositoryCreationEnabled) {
				builder.acceptsNewValues();
			}
		}

		return builder;
	}

	private void setFieldDependency(AttributeResult result, ManagedFields managedFields,
			ValueWithLabelFieldBuilder builder, boolean forQuerySearch) {
		// ScheduleState outside query search depends on the project; every other case, including
		// ScheduleState during query search, depends on the artifact type.
		if (isScheduleStateField(result) && !forQuerySearch) {
			managedFields.addDependency(builder, ArtifactFields.PROJECT);
		} else {
			managedFields.addDependency(builder, ArtifactFields.TYPE);
		}
	}

	private boolean isScheduleStateField(AttributeResult result) {
		return Objects.equals(result.getElementName(), ELEMENT_NAME_SCHEDULE_STATE);
	}

	/**
	 * These types are treated as single select drop-down boxes
	 */
	private boolean isSingleSelectType(AttributeResult result) {
		final String attributeType = result.getAttributeType();
		final String specificType = result.getSpecificType();
		// Five cases qualify: RATING with specific type string, any STATE, constrained STRING, an
		// object with specific type string, and specific type SCMRepository. Unconstrained STRING
		// is left out, which complements RallyStringFieldConverter taking STRING only when it is
		// not constrained.
		return (ATTRIBUTE_TYPE_RATING.equals(attributeType)
				&& "string".equals(specificType))
				|| ATTRIBUTE_TYPE_STATE.equals(attributeType)
				|| (RallyStringFieldConverter.ATTRIBUTE_TYPE_STRING.equals(attributeType) && result.isConstrained())
				|| (isObjectType(result) && "string".equals(specificType))
				|| ELEMENT_NAME_SCM_REPOSITORY.equals(specificType);
	}

}
