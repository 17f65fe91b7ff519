/*
 * Converts between ALM entities and formatted IDs made of a type prefix followed by the numeric
 * entity ID, so defect 42 becomes "DEF42", and parses such IDs back into an entity ID and a type.
 * Malformed IDs raise a ValidationException tied to the FORMATTED_ID field.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.primitives.Ints;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

public class HpAlmArtifactTypes {

	/**
	 * A BiMap keeps prefixes unique, so inverse() can map a prefix back to its type.
	 */
	private static final BiMap<String, String> FORMATTED_ID_PREFIX_BY_TYPE = builderFormattedIdPrefixMap();

	public static String formattedIdFor(HpAlmEntity entity) {
		String entityType = entity.getType();
		// An unmapped type fails with IllegalArgumentException, and an entity without an "id"
		// value fails with NullPointerException.
		Preconditions.checkArgument(FORMATTED_ID_PREFIX_BY_TYPE.containsKey(entityType));

		String prefix = FORMATTED_ID_PREFIX_BY_TYPE.get(entityType);
		String entityId = Preconditions.checkNotNull(entity.getFieldValue("id"));
		return prefix + entityId;
	}

	private static BiMap<String, String> builderFormattedIdPrefixMap() {
		return ImmutableBiMap.<String, String> builder().put("defect", "DEF") //
				.put("requirement", "REQ") //
				.put("test", "TS") //
				.put("test-folder", "AL") //
				.put("test-config", "TSC") //
				.put("test-set", "TSS") //
				.put("test-set-folder", "CF") //
				.put("test-instance", "TC") //
				.put("run", "RN") //
				.put("release", "REL") //
				.put("release-cycle", "RCYC") //
				.build();
	}

	public static String entityIdFromFormattedId(String formattedId) {
		return getValidEntityId(removeValidPrefix(formattedId));
	}

	public static String typeIdFromFormattedId(String formattedId) {
		return FORMATTED_ID_PREFIX_BY_TYPE.inverse().get(getValidPrefix(formattedId));
	}

	private static String getValidEntityId(String entityId) {
		// tryParse returns null for non-numeric text, for an empty string and for values beyond
		// int range, so "DEF" leaves "" and is rejected here.
		if (Ints.tryParse(entityId) == null) {
			throw buildValidationException("Formatted ID does not specify a valid entity ID portion.");
		}
		return entityId;
	}

	private static String removeValidPrefix(String formattedId) {
		String validPrefix = getValidPrefix(formattedId);
		// The prefix holds only letters, so replaceFirst removes it literally from the start.
		return formattedId.replaceFirst(validPrefix, "");
	}

	private static String getValidPrefix(String formattedId) {
		// Splitting on every digit drops trailing empty parts: "TSC42" gives ["TSC"], which avoids
		// confusing it with "TS", while "DEF4X2" gives ["DEF", "X"] and "42DEF" gives ["", "",
		// "DEF"], and both are rejected.
		String[] split = formattedId.split("\\d");
		if (split.length != 1 || !FORMATTED_ID_PREFIX_BY_TYPE.containsValue(split[0])) {
			throw buildValidationException("Formatted ID is not in a valid format.");
		}
		return split[0];
	}

	private static ValidationException buildValidationException(String message) {
		ValidationStatus validationStatus = new ValidationStatus();
		validationStatus.addError(message, new Field[] { HpAlmArtifactSchemaOperation.FORMATTED_ID });
		return new ValidationException(validationStatus);
	}

	private HpAlmArtifactTypes() {
	}
}
