/*
 * Maps a single option value to and from a REST object holding "name" and "id" keys. Reading
 * prefers the option already known for the id and otherwise builds a value from the map's id and
 * name.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestValueWithLabelToMapConverter implements ToModelValueConverter<ValueWithLabel, Map<String, String>>,
		ToEntityValueConverter<Map<String, String>, ValueWithLabel> {

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	@Nullable
	public Map<String, String> toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
		// ImmutableMap.of rejects null values, so an option with a null label or id throws
		// NullPointerException.
		return ImmutableMap.of("name", value.getLabel(), "id", value.getId());
	}

	@Override
	@Nullable
	public ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, Map<String, String> value) {
		return toEntityValue(optionsProvider.getOptions(entity, field), value);
	}

	/**
	 * This static form takes the options directly, so callers that already hold them can reuse the
	 * id-first lookup. For example, {"id": "3", "name": "High"} returns the existing option with
	 * id "3" if there is one, and otherwise a value with id "3" and label "High".
	 */
	static ValueWithLabel toEntityValue(ArtifactOptions options, Map<String, String> value) {
		String id = value.get("id");
		if (options.hasById(id)) {
			return options.getOrCreateById(id);
		}
		return ValueWithLabel.create(id, value.get("name"));
	}
}
