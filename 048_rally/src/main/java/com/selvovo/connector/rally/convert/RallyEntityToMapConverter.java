/*
 * Turns an entity or an artifact delta into the string-keyed map sent as a Rally request body.
 * Each public convert picks the entity and the fields to send, and convertFields filters them,
 * converts each through one per-entity ToModelValueConversion, and writes the value under its API
 * field id. After every put, a chain of cleanups adjusts the paired Parent/PortfolioItem and
 * FlowState/ScheduleState keys, so the result depends on the order in which fields are converted.
 * Revision is added after the loop and the Blocked flag is adjusted last, so both see the finished
 * map.
 */
package com.selvovo.connector.rally.convert;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValue;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.convert.fields.RallyFieldProperties;
import com.selvovo.connector.rally.model.RallyWebLink;
import com.selvovo.connector.rally.model.UriReference;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyFieldAliases;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class RallyEntityToMapConverter {

	/**
	 * Matched against each field's template, not its identity, so fields built from these
	 * templates are left out whichever convert entry point supplied them.
	 */
	private static final Set<FieldTemplate<?>> EXCLUDED_FIELDS = ImmutableSet.of(ArtifactFields.TYPE,
			RallyFieldTemplates.OBJECT_ID, RallyFieldTemplates.COMMENT_ID, ArtifactFields.COMMENTS,
			ArtifactFields.ATTACHMENTS, ArtifactFields.WORKLOGS, RallyFieldTemplates.CHANGES);

	/**
	 * Factory for the per-entity conversion; convertFields asks it once per call and reuses the
	 * result for every field.
	 */
	private final Conversions conversions;

	public RallyEntityToMapConverter(final Conversions conversions) {
		this.conversions = conversions;
	}

	/**
	 * Sends only the fields the delta marks as changed, with values read from the artifact the
	 * delta produces.
	 */
	public Map<String, Object> convert(final ArtifactDelta delta) {
		return convertFields(delta.toArtifact(), delta.getChangedFields());
	}

	/**
	 * Sends every field in the entity's schema, minus the exclusions applied in convertFields.
	 */
	public Map<String, Object> convert(final Entity entity) {
		return convertFields(entity, entity.getSchema().getFields());
	}

	public Map<String, Object> convert(final ArtifactDelta delta, final Collection<Field<?>> fieldsToUpdate) {
		return convertFields(delta.toArtifact(), fieldsToUpdate);
	}

	/**
	 * A multi-value ArtifactLink field passes the filter only when its identity is Artifacts on an
	 * entity RallyType treats as a changeset. The fields are collected into a Set, so duplicates
	 * collapse and the conversion order is unspecified.
	 */
	private Map<String, Object> convertFields(final Entity entity, final Collection<Field<?>> fields) {
		// we don't want to include identity fields
		Set<Field<?>> fieldsToConvert = fields.stream().filter((f) -> !isExcludedField(f))
				// we only want to include links if they are ChangeSet.Artifacts
				.filter((f) -> !isMultiArtifactLinkField(f) || isChangeSetArtifactsField(entity, f))
				.collect(Collectors.toSet());

		final Map<String, Object> requestModel = new HashMap<>();
		ToModelValueConversion conversion = this.conversions.forEntity(entity);
		for (Field<?> field : fieldsToConvert) {
			this.convertField(entity, field, conversion, requestModel);
		}
		// Runs even when the given fields left Revision out, so a schema with a Revision field
		// always sends it; if Revision was also among the fields, the same key is written again.
		convertRevision(entity, conversion, requestModel);
		// Must come after all puts, because it may overwrite Blocked with true or add it when
		// Blocked was not among the converted fields.
		ensureBlockedFieldsAreConsistent(entity, requestModel);

		return requestModel;
	}

	private void convertRevision(final Entity entity, final ToModelValueConversion conversion,
			final Map<String, Object> requestModel) {
		Field<Revision> revisionField = entity.getSchema().getField(ArtifactFields.REVISION);
		if (revisionField != null) {
			convertField(entity, revisionField, conversion, requestModel);
		}

	}

	private void convertField(final Entity entity, final Field<?> field, final ToModelValueConversion conversion,
			final Map<String, Object> requestModel) {
		// The map key is the API identifier resolved for this entity and field, which can differ
		// from the field's identity.
		String apiFieldId = RallyFieldAliases.getApiFieldIdentifier(entity, field);
		Object value = convertValue(conversion, field);

		requestModel.put(apiFieldId, value);

		// The cleanup steps run after every put. When both PortfolioItem and Parent are converted,
		// the one converted last keeps its value and the other is set to null, unless the last one
		// is empty and the other has a value. The set's iteration order decides which one comes last.
		clearUnusedParentField(apiFieldId, requestModel);
		// Checked against the whole map after each put, so a ScheduleState written after a
		// non-null FlowState is removed at once, and one written before it is removed when
		// FlowState arrives.
		ensureFlowStateWillOverrideScheduleState(requestModel);
		// Drops a FlowState that converted to null, so it neither reaches the request nor
		// suppresses ScheduleState.
		removeFlowStateIfNull(apiFieldId, requestModel);
	}

	/*
	 * This is the point where a field value is actually translated to a model value
	 */
	private @Nullable Object convertValue(final ToModelValueConversion conversion, final Field<?> field) {
		ToModelValue fieldValue = conversion.convertValueOf(field);
		Object value;
		// The checks run in order and the first match decides the model type: multi-value labelled
		// options become UriReference lists, multi-value links become lists of maps like
		// {_ref=url}, weblink fields a RallyWebLink, and everything else a String.
		if (field.isMultiValue() && ValueWithLabel.class.equals(field.getComponentType())) {
			value = fieldValue.toListOf(UriReference.class);
		} else if (field.isMultiValue() && ArtifactLink.class.equals(field.getComponentType())) {
			value = fieldValue.toListOf(String.class).stream().map((url) -> convertLinksToMap(url)).collect(
					Collectors.toList());
		} else if (field.hasProperty(RallyFieldProperties.IS_WEBLINK_FIELD)) {
			value = fieldValue.to(RallyWebLink.class);
		} else {
			value = fieldValue.to(String.class);
		}
		return value;
	}

	private void clearUnusedParentField(final String fieldId, final Map<String, Object> requestModel) {
		// Reset the other side of the parent pairing, i.e. feature and PI
		if (fieldId.equals("PortfolioItem")
				&& (requestModel.get(fieldId) != null || requestModel.get("Parent") == null)) {
			requestModel.put("Parent", null);
		} else if (fieldId.equals("Parent")
				&& (requestModel.get(fieldId) != null || requestModel.get("PortfolioItem") == null)) {
			requestModel.put("PortfolioItem", null);
		}
	}

	private void ensureFlowStateWillOverrideScheduleState(final Map<String, Object> requestModel) {
		// a non-null FlowState value takes precedence, so the ScheduleState value is removed
		if (requestModel.keySet().contains("FlowState")
				&& requestModel.keySet().contains("ScheduleState")
				&& requestModel.get("FlowState") != null) {
			requestModel.remove("ScheduleState");
		}
	}

	private void removeFlowStateIfNull(final String fieldId, final Map<String, Object> requestModel) {
		// getOrDefault with an empty string makes a missing key count as non-null, so only a
		// FlowState present with a null value is removed.
		if (fieldId.equals("FlowState") && requestModel.getOrDefault("FlowState", "") == null) {
			requestModel.remove("FlowState");
		}
	}

	private boolean isExcludedField(final Field<?> field) {
		return EXCLUDED_FIELDS.contains(field.getFieldTemplate());
	}

	private boolean isMultiArtifactLinkField(final Field<?> field) {
		return field.isMultiValue() && field.getComponentType() == ArtifactLink.class;
	}

	private boolean isChangeSetArtifactsField(final Entity entity, final Field<?> field) {
		return RallyType.isChangeset(entity) && "Artifacts".equals(field.getIdentity());
	}

	private Map<String, String> convertLinksToMap(final String url) {
		Map<String, String> map = new HashMap<>();
		map.put("_ref", url);
		return map;
	}

	private void ensureBlockedFieldsAreConsistent(final Entity entity, final Map<String, Object> requestModel) {
		// Both schema fields must exist; then a non-empty blocked reason forces Blocked to true
		// whatever value the entity holds for Blocked.
		if (hasBlockedFields(entity) && hasBlockReasonSet(entity)) {
			forceBlockedToTrue(requestModel);
		}
	}

	private boolean hasBlockedFields(final Entity entity) {
		return entity.getSchema().hasField(RallyFieldTemplates.BLOCKED_REASON)
				&& entity.getSchema().hasField(RallyFieldTemplates.BLOCKED);
	}

	// If a blocked reason is populated, Blocked is forced to true. Otherwise the Blocked value is left as given.
	private boolean hasBlockReasonSet(final Entity entity) {
		return !entity.isAttributeEmpty(RallyFieldTemplates.BLOCKED_REASON);
	}

	private void forceBlockedToTrue(final Map<String, Object> requestModel) {
		// Keyed by the Blocked template's identity, with the string true as its value, like the
		// other scalar values convertValue produces.
		requestModel.put(RallyFieldTemplates.BLOCKED.getIdentity(), "true");
	}
}
