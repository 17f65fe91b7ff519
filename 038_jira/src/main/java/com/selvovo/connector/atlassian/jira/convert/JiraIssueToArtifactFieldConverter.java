/*
 * Copies the values of a retrieved Jira issue into a mutable entity through the entity-value
 * conversion. Callers may convert chosen templates first with convertFieldChecked or convertField,
 * then call convertRemainingFields for the schema fields that are not yet in the converted set.
 * getModelValueByField finds each field's raw value. handleUnsupportedFieldValues cleans the
 * value, and convert applies it, using a list-of-map type where needed. The field profile decides
 * which fields are written, but fields outside it are still marked as converted. Cascading selects
 * also set their child field, and Closed is derived from Resolution.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraComments;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLink;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts the fields of a {@link JiraRetrieveIssueResponse} into a {@link MutableEntity}.
 */
public class JiraIssueToArtifactFieldConverter {

	private static final Logger LOGGER = LoggerFactory.getLogger(JiraIssueToArtifactFieldConverter.class);

	/**
	 * Generic list-of-map types passed to conversion.as so map elements keep their value type.
	 * String-valued maps are used for multi-person fields and Object-valued maps for other
	 * multi-value fields whose elements are maps.
	 */
	@VisibleForTesting
	static final Type LIST_MAP_MODEL_TYPE_STRING = new TypeToken<List<Map<String, String>>>() {
		private static final long serialVersionUID = 8833167858720156751L;
	}.getType();

	@VisibleForTesting
	static final Type LIST_MAP_MODEL_TYPE_OBJECT = new TypeToken<List<Map<String, Object>>>() {
		private static final long serialVersionUID = 8833167858720156751L;
	}.getType();

	private final JiraRetrieveIssueResponse issueResponse;

	private final MutableEntity targetEntity;

	private final ToEntityValueConversion conversion;

	private final ArtifactFieldProfile fieldProfile;

	/**
	 * Fields already handled, whether converted or cleared as a cascading child.
	 * convertRemainingFields skips any field in this set, so converting a field first prevents a
	 * second conversion.
	 */
	private final Set<Field<?>> converted = new HashSet<Field<?>>();

	public JiraIssueToArtifactFieldConverter(Conversions conversions, JiraRetrieveIssueResponse issueResponse,
			MutableEntity targetEntity, ArtifactFieldProfile fieldProfile) {
		this.issueResponse = issueResponse;
		this.targetEntity = targetEntity;
		// The conversion is bound to targetEntity once, and every later applyTo writes into that
		// entity.
		this.conversion = conversions.forEntity(targetEntity);
		this.fieldProfile = fieldProfile;
	}

	/**
	 * Fails with IllegalStateException when the template is missing from the schema or the
	 * profile. Fails with NullPointerException when the response holds no raw value for it.
	 */
	public <T> T convertFieldChecked(FieldTemplate<T> fieldTemplate) {
		verifyCanConvert(fieldTemplate);

		Field<T> field = targetEntity.getSchema().getFieldChecked(fieldTemplate);
		return convertFieldChecked(fieldTemplate, Preconditions.checkNotNull(getModelValueByField(field)));
	}

	/**
	 * The null check covers a value that converts to nothing, naming the template in the message.
	 */
	public <T> T convertFieldChecked(FieldTemplate<T> fieldTemplate, Object modelValue) {
		verifyCanConvert(fieldTemplate);
		T value = convertField(fieldTemplate, modelValue);
		return Preconditions.checkNotNull(value,
				"Failed to find a value for field template " + fieldTemplate.getIdentity());
	}

	@Nullable
	public <T> T convertField(FieldTemplate<T> fieldTemplate, Object modelValue) {
		// Returns null when the template is not in the schema or its field is not in the profile.
		return convertWithSuppliedValue(fieldTemplate, () -> modelValue);
	}

	public void convertRemainingFields() {
		// Cascading child fields are set through their parent. R4J relationship fields and Xray
		// cloud fields are not converted in this pass.
		targetEntity.getSchema().getFields().stream()
				.filter(field -> !converted.contains(field))
				.filter(field -> !JiraSchemas.isCascadingSelectDependentField(field))
				.filter(field -> !isR4JRelationshipField(field))
				.filter(field -> !isXRayCloudField(field))
				.forEach(field -> convertField(field));
	}

	private void convertField(Field<?> field) {
		Object value = getModelValueByField(field);
		convertWithSuppliedValue(field, () -> value);
		// The parent's raw value is reused for the child, which reads its "child" entry.
		if (JiraSchemas.isCascadingSelectField(field)) {
			setCascadingSelectDependentField(field, value);
		} else if (Objects.equals(ArtifactFields.CLOSED, field.getFieldTemplate())) {
			// Set the Closed field's value based on the value of the Resolution field.
			Field<ValueWithLabel> resolutionField = targetEntity.getSchema().getField(ArtifactFields.RESOLUTION);
			// Closed is true only when the schema has a Resolution field and the response holds a
			// non-null raw value for it. This call overwrites whatever the first conversion wrote
			// for Closed.
			boolean isClosed = resolutionField != null && getModelValueByField(resolutionField) != null;
			convertField(ArtifactFields.CLOSED, isClosed);
		}
	}

	/**
	 * Convert the child's raw value, given that the parent has been set.
	 *
	 * @param dependedOnValue
	 *            the parent's raw value or null
	 */
	@SuppressWarnings("unchecked")
	private <V> void setCascadingSelectDependentField(Field<V> field, @Nullable Object dependedOnValue) {
		// A null result means the field has no child, and nothing more happens.
		Field<ValueWithLabel> cascadingSelectDependentField = JiraSchemas.getCascadingSelectDependentField(targetEntity
				.getSchema(), field);

		if (cascadingSelectDependentField != null) {
			if (dependedOnValue == null) {
				// The parent select field was not set; clear it and mark it as converted.
				targetEntity.clearAttribute(cascadingSelectDependentField);
				converted.add(cascadingSelectDependentField);
			} else {
				// The parent's raw value must be a Map. A missing "child" key yields null, and
				// convert then applies nothing, so the child attribute stays as it was.
				Object childValue = ((Map<String, Object>) dependedOnValue).get("child");
				convertWithSuppliedValue(cascadingSelectDependentField, () -> childValue);
			}
		}
	}

	@Nullable
	public <T> T convertWithSuppliedValue(FieldTemplate<T> fieldTemplate, Supplier<?> valueSupplier) {
		Field<T> field = targetEntity.getSchema().getField(fieldTemplate);
		if (field != null) {
			return convertWithSuppliedValue(field, valueSupplier);
		}
		return null;
	}

	@VisibleForTesting
	@Nullable
	<T> T convertWithSuppliedValue(Field<T> field, Supplier<?> valueSupplier) {
		// The field is recorded before the profile check, so fields outside the profile are also
		// skipped by convertRemainingFields.
		converted.add(field);

		if (shouldConvert(field)) {
			// The supplier is evaluated only for fields in the profile. The returned value is read
			// back from the entity after the conversion.
			convert(field, handleUnsupportedFieldValues(field, valueSupplier.get()));
			return targetEntity.getAttribute(field);
		}
		return null;
	}

	private <T> void convert(Field<T> field, @Nullable Object modelValue) {
		// The order matters. Multi-person fields always use the String map-list type, even for
		// null or empty values. Other multi-value fields use the Object map-list type only when
		// the first element is a Map.
		if (isMultiPersonField(field)) {
			conversion.convert(modelValue).as(LIST_MAP_MODEL_TYPE_STRING).applyTo(field);
		} else if (field.isMultiValue() && isListOfMaps(modelValue)) {
			conversion.convert(modelValue).as(LIST_MAP_MODEL_TYPE_OBJECT).applyTo(field);
		} else if (modelValue != null) {
			// A mismatch between single and multi values logs a warning and leaves the attribute
			// unchanged. A null value in this branch applies nothing.
			if (hasSameDataDimension(field, modelValue)) {
				conversion.convert(modelValue).applyTo(field);
			} else {
				LOGGER.warn("Unable to convert model value '{}' to field '{}' due to incompatible types", modelValue,
						field);
			}
		}
	}

	@VisibleForTesting
	<T> boolean hasSameDataDimension(Field<T> field, @Nullable Object modelValue) {
		if (modelValue == null) {
			// null is compatible with either
			return true;
		}
		return (field.isMultiValue() && modelValue instanceof List)
				|| (!field.isMultiValue() && !(modelValue instanceof List));
	}

	@VisibleForTesting
	boolean isMultiPersonField(Field<?> field) {
		// Request participants always count as multi-person and watchers never do. Any other field
		// with PersonHandle elements does count.
		return JiraFieldTemplates.REQUEST_PARTICIPANTS.equals(field.getFieldTemplate())
				|| (!JiraFieldTemplates.WATCHERS.equals(field.getFieldTemplate())
						&& PersonHandle.class.equals(field.getComponentType()));
	}

	@SuppressWarnings("rawtypes")
	private boolean isListOfMaps(@Nullable Object modelValue) {
		if (modelValue instanceof List) {
			List list = (List) modelValue;

			// Only the first element is checked. An empty list gives false and falls through to
			// the plain path.
			return (!list.isEmpty() && list.iterator().next() instanceof Map);
		}
		return false;
	}

	@Nullable
	@VisibleForTesting
	Object handleUnsupportedFieldValues(Field<?> field, @Nullable Object value) {
		// Nulls are removed from lists before normalising, so [a, null, b] on a read-only String
		// field becomes "a,b".
		return normalizeUnsupportedFieldValues(field, filterNullFieldValues(value));
	}

	@Nullable
	@SuppressWarnings("unchecked")
	private Object filterNullFieldValues(@Nullable Object value) {
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			// Builds a new list without null elements. A value that is not a list passes through
			// unchanged.
			return list.stream().filter(Objects::nonNull).collect(Collectors.toList());
		}
		return value;
	}

	@VisibleForTesting
	@Nullable
	Object normalizeUnsupportedFieldValues(Field<?> field, @Nullable Object value) {
		// Only non-null values for read-only String fields are flattened. A list ["x","y"] becomes
		// "x,y", and a map {a=1, b=null} becomes "a=1,b=" in the map's iteration order.
		if (value != null && field.isReadOnly() && field.getType().equals(String.class)) {
			// Read-only string fields are rendered as comma-separated text.
			if (value instanceof List) {
				return Joiner.on(",").join((List<?>) value);
			} else if (value.getClass().isArray()) {
				return Joiner.on(",").join((Object[]) value);
			} else if (value instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) value;
				return Joiner.on(",").withKeyValueSeparator("=")
						.useForNull("")
						.join(map);
			} else {
				return value.toString();
			}
		}
		return value;
	}

	private <T> void verifyCanConvert(FieldTemplate<T> fieldTemplate) {
		// checkState throws IllegalStateException with the template filled into the message.
		Preconditions.checkState(shouldConvert(fieldTemplate),
				"Unable to convert %s because it is not in schema or not in field profile.", fieldTemplate);
	}

	private <T> boolean shouldConvert(FieldTemplate<T> fieldTemplate) {
		Field<T> field = targetEntity.getSchema().getField(fieldTemplate);
		if (field != null) {
			return shouldConvert(field);
		}
		return false;
	}

	/**
	 * This is the single place where the field profile decides whether a field is written.
	 */
	private <T> boolean shouldConvert(Field<T> field) {
		return fieldProfile.shouldRetrieve(field);
	}

	@Nullable
	private Object getModelValueByField(Field<?> field) {
		// The checks run in order. A field with child-artifact semantics gets the subtasks even if
		// it is also a multi-value link field.
		if (field.getSemantics().contains(StandardFieldSemantics.CHILD_ARTIFACTS)) {
			return issueResponse.getSubtasks();
		} else if (field.isMultiValue() && ArtifactLink.class.equals(field.getComponentType())
				&& !isXRayRelationshipField(field)) {
			return getMatchingIssueLinks(field);
		} else if (ArtifactFields.COMMENTS.equals(field.getFieldTemplate())) {
			JiraComments comments = issueResponse.getComments();
			// Null when the response has no comments object.
			return comments != null ? comments.getComments() : null;
		} else if (ArtifactFields.ATTACHMENTS.equals(field.getFieldTemplate())) {
			return issueResponse.getAttachments();
		} else if (JiraFieldTemplates.STATUS_CATEGORY.equals(field.getFieldTemplate())) {
			// The status category is read from the raw value of the schema's Status field.
			return issueResponse.getValue(getStatusFieldIdentity());
		} else if (JiraFieldTemplates.SPRINT_LINK.equals(field.getFieldTemplate())) {
			// The sprint link shares the raw value stored under the sprint field's identity.
			return issueResponse.getValue(JiraFieldTemplates.SPRINT.getIdentity());
		}
		return issueResponse.getValue(field.getIdentity());
	}

	private boolean isR4JRelationshipField(Field<?> field) {
		return JiraFieldTemplates.CHILD_REQUIREMENTS.equals(field.getFieldTemplate())
				|| JiraFieldTemplates.PARENT_REQUIREMENTS.equals(field.getFieldTemplate());
	}

	private boolean isXRayRelationshipField(Field<?> field) {
		// The property must be present and true. A missing property counts as false.
		return field.hasProperty(JiraConstants.PROPERTY_XRAY_RELATIONSHIP)
				&& field.getPropertyChecked(JiraConstants.PROPERTY_XRAY_RELATIONSHIP);
	}

	private boolean isXRayCloudField(Field<?> field) {
		return field.hasProperty(JiraConstants.PROPERTY_XRAY_CLOUD)
				&& field.getPropertyChecked(JiraConstants.PROPERTY_XRAY_CLOUD);
	}

	private List<JiraIssueLink> getMatchingIssueLinks(Field<?> field) {
		// Link fields must carry both properties. Links are matched by link type id and direction.
		String artifactLinkId = field.getPropertyChecked(JiraConstants.PROPERTY_ARTIFACT_LINK_ID);
		Boolean isOutwardDirection = field.getPropertyChecked(JiraConstants.PROPERTY_IS_ARTIFACT_LINK_OUTWARD);
		return issueResponse.getMatchingJiraIssueLinksByArtifactLinkDirection(artifactLinkId, isOutwardDirection);
	}

	private String getStatusFieldIdentity() {
		return targetEntity.getSchema().getFieldChecked(ArtifactFields.STATUS).getIdentity();
	}

}
