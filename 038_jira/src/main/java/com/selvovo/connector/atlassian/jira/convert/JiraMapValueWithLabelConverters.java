/*
 * Converts a map describing a labelled value into a ValueWithLabel for an entity field. Two nested
 * concrete converters, registered by bind, differ only in the map's value type, so payloads typed
 * Map<String,String> and Map<String,Object> both reach the same shared logic. For the status
 * category field, the nested map stored under that field's identity is converted instead of the
 * outer map. The conversion prefers an option already known to the artifact service for the
 * extracted id, and otherwise builds the value from the map itself.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

abstract class JiraMapValueWithLabelConverters {

	/**
	 * Injected into each concrete subclass instance; convertMapToValueWithLabel needs it to list
	 * the field's options.
	 */
	@Inject
	ArtifactService service;

	/**
	 * Registers the converters by class only, so the configuration creates them and fills in the
	 * injected service.
	 */
	public static void bind(ValueConversionConfiguration config) {
		config.registerConverter(JiraMapOfStringsToValueWithLabelConverter.class);
		config.registerConverter(JiraMapOfObjectsToValueWithLabelConverter.class);
	}
	
	@SuppressWarnings("unchecked")
	public @Nullable ValueWithLabel toValueWithLabel(Entity entity, Field<ValueWithLabel> field,
			Map<String, ?> valueWithLabelMap) {
		// A status category field receives the whole status map, so its category has to be
		// unwrapped before it is converted.
		if (isStatusCategoryField(field)) {
			return convertStatusCategory(entity, field, valueWithLabelMap);
		} else {
			return convertMapToValueWithLabel(entity, field, valueWithLabelMap);
		}
	}

	private boolean isStatusCategoryField(Field<ValueWithLabel> field) {
		return JiraFieldTemplates.STATUS_CATEGORY.equals(field.getFieldTemplate());
	}

	private @Nullable ValueWithLabel convertStatusCategory(Entity entity, Field<ValueWithLabel> field,
			Map<String, ?> valueWithLabelMap) {
		// If the category entry is absent, null or not a map, the result is null rather than a
		// value built from the outer status map.
		if (hasStatusCategoryValue(valueWithLabelMap)) {
			Map<String, ?> statusCategoryValueMap = getStatusCategoryValueWithLabelMap(valueWithLabelMap);
			if (statusCategoryValueMap != null) {
				return convertMapToValueWithLabel(entity, field, statusCategoryValueMap);
			}
		}
		return null;
	}

	private boolean hasStatusCategoryValue(Map<String, ?> statusValueWithLabelMap) {
		// The instanceof test also excludes a key that maps to null, so a key that is present but
		// empty is treated as absent.
		return statusValueWithLabelMap.containsKey(JiraFieldTemplates.STATUS_CATEGORY.getIdentity())
				&& statusValueWithLabelMap.get(JiraFieldTemplates.STATUS_CATEGORY.getIdentity()) instanceof Map;
	}

	@SuppressWarnings("unchecked")
	private @Nullable  Map<String, ?> getStatusCategoryValueWithLabelMap(Map<String, ?> statusValueWithLabelMap) {
		return (Map<String, ?>) statusValueWithLabelMap.get(JiraFieldTemplates.STATUS_CATEGORY.getIdentity());
	}

	private @Nullable ValueWithLabel convertMapToValueWithLabel(Entity entity, Field<ValueWithLabel> field,
			Map<String, ?> valueWithLabelMap) {
		JiraValueWithLabelMapValueExtractor mapHelper = new JiraValueWithLabelMapValueExtractor();
		String id = mapHelper.getId(field, valueWithLabelMap);

		// Options come from the service for this entity and field, so a known id resolves to the
		// repository's own labelled value.
		Options options = service.listOptions(entity, field);
		// The unchecked lookup guards the call, so getValueByIdChecked only ever runs for an id
		// the options contain; a null or unknown id falls back to building the value from the map.
		if (id != null && options.getValueById(id) != null) {
			return options.getValueByIdChecked(id);
		} else {
			return mapHelper.toValueWithLabel(field, valueWithLabelMap);
		}
	}

	private static class JiraMapOfStringsToValueWithLabelConverter extends JiraMapValueWithLabelConverters
			implements ToEntityValueConverter<Map<String, String>, ValueWithLabel> {

		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public @Nullable ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, Map<String, String> value) {
			// The raw cast widens Map<String,String> to Map<String,?> so both subclasses share
			// toValueWithLabel.
			return toValueWithLabel(entity, field, (Map) value);
		}
	}

	private static class JiraMapOfObjectsToValueWithLabelConverter extends JiraMapValueWithLabelConverters
			implements ToEntityValueConverter<Map<String, Object>, ValueWithLabel> {

		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public @Nullable ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, Map<String, Object> value) {
			return toValueWithLabel(entity, field, (Map) value);
		}
	}
}
