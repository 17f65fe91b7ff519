/*
 * Copies Mylyn TaskInitializationData onto a MutableEntity, field by field. For each schema field
 * it reads the value stored under the field's Mylyn key from EntityFieldMap, or else under the
 * field's own identity. It then turns an option label into its option ID and hands the single
 * value to TaskAttributeAttributeDeserializer.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.bridge.serialization.TaskAttributeAttributeDeserializer;

import java.util.Collections;
import java.util.List;

import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;

public class EntityInitializer {
	private final ArtifactService artifactService;
	private final MutableEntity entity;
	private final TaskInitializationData initializationData;
	private final EntityFieldMap fieldMap;

	public static void apply(ArtifactService artifactService, TaskInitializationData initializationData,
			MutableEntity entity) throws ConnectorException {
		new EntityInitializer(artifactService, initializationData, entity).apply();
	}

	private EntityInitializer(ArtifactService artifactService, TaskInitializationData initializationData,
			MutableEntity entity) {
		this.artifactService = artifactService;
		this.initializationData = initializationData;
		this.entity = entity;
		this.fieldMap = EntityFieldMap.createFieldMapFor(entity);
	}

	private void apply() {
		TaskAttributeAttributeDeserializer deserializer = new TaskAttributeAttributeDeserializer();
		for (Field<?> field : entity.getSchema().getFields()) {
			final String initValue;
			AbstractTaskSchema.Field mylynField = fieldMap.getField(field.getFieldTemplate());
			// The Mylyn key wins only when it is mapped and present. Otherwise the raw identity is
			// tried, so a mapped field can still be set by its identity.
			if (mylynField != null && initializationData.getAttribute(mylynField.getKey()) != null) {
				initValue = initializationData.getAttribute(mylynField.getKey());
			} else {
				// for non-standard fields, the user is just going to have to
				// use raw IDs.
				initValue = initializationData.getAttribute(field.getIdentity());
			}
			// Null and empty values leave the field untouched, so an absent key never clears an
			// existing value.
			if (!Strings.isNullOrEmpty(initValue)) {
				List<String> values = Collections.singletonList(labelToId(field,
						Preconditions.checkNotNull(initValue)));
				deserializer.setAttribute(artifactService, entity, field, values);
			}
		}
	}

	private <T> String labelToId(final Field<T> field, final String value) {
		if (field.hasOptions()) {
			Options options = artifactService.listOptions(entity, field);
			for (@SuppressWarnings("rawtypes")
			ValueWithLabel option : options) {
				// Matching is exact and case-sensitive, and the first match wins. For example,
				// with an option labelled High whose ID is h1, the value High becomes h1, while a
				// value matching no label passes through unchanged.
				if (option.getLabel().equals(value)) {
					return option.getId();
				}
			}
		}
		return value;
	}
}
