/*
 * Turns an artifact delta into the field map used as a GitHub request body. Every changed field
 * except comments, repository and type is converted and stored under its identity. Multi-valued
 * fields become lists of strings, artifact links become Longs, and everything else becomes a
 * String.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValue;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.github.issues.GithubFieldTemplates;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class GithubEntityBuilder {

	/**
	 * Repository and type travel in the create URL, not the body.
	 */
	private static final Set<FieldTemplate<?>> FIELD_TEMPLATES_EXCLUDED_FROM_CONVERSION = ImmutableSet
			.<FieldTemplate<?>> of(ArtifactFields.COMMENTS, GithubFieldTemplates.REPOSITORY, ArtifactFields.TYPE);

	private final ArtifactDelta delta;
	private final Conversions conversions;

	public GithubEntityBuilder(ArtifactDelta delta, Conversions conversions) {
		this.delta = delta;
		this.conversions = conversions;
	}

	/**
	 * @return the changed field values of the delta keyed by field identity. All values are either Strings, lists of
	 *         Strings or Longs.
	 */
	public Map<String, Object> build() {
		ToModelValueConversion conversion = conversions.forEntity(delta);

		// A null conversion result is stored as a null entry rather than skipped.
		Map<String, Object> fieldMap = new HashMap<String, Object>();

		// Only changed fields are considered, so a delta with no changes yields an empty map.
		for (Field<?> field : delta.getChangedFields()) {
			if (shouldConvertField(field)) {
				ToModelValue toModel = conversion.convertValueOf(field);
				Object value = convertToModelValue(field, toModel);
				fieldMap.put(field.getIdentity(), value);
			}
		}
		return fieldMap;
	}

	private boolean shouldConvertField(Field<?> field) {
		return !FIELD_TEMPLATES_EXCLUDED_FROM_CONVERSION.contains(field.getFieldTemplate());
	}

	@Nullable
	Object convertToModelValue(Field<?> field, ToModelValue toModel) {
		// This check comes first, so a multi-valued link field becomes a list of strings rather
		// than numbers.
		if (field.isMultiValue()) {
			return toModel.toListOf(String.class);
		}

		if (ArtifactLink.class.equals(field.getType())) {
			// links are passed as numbers
			return toModel.to(Long.class);
		}

		return toModel.to(String.class);
	}

}
