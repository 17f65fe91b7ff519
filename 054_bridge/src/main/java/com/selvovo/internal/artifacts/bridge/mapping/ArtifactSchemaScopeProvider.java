/*
 * Builds the ArtifactSchemaScope for a task from four kinds of source: a TaskSchemaScope, Mylyn
 * initialization data, serialized task data, or an existing artifact. Each path starts from the
 * scope returned by artifactService.getArtifactSchemaScope(), except when the mapping already is a
 * BridgeTaskMapping, whose own scope is returned. Field values are then written onto that scope
 * through EntityInitializer, TaskAttributeAttributeDeserializer or the artifact's own attributes.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.commons.tasks.core.TaskSchemaField;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskMapping;
import com.selvovo.internal.artifacts.bridge.serialization.TaskAttributeAttributeDeserializer;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class ArtifactSchemaScopeProvider {
	private ArtifactSchemaScopeProvider() {
		// Forbid
	}

	public static ArtifactSchemaScope getScope(ArtifactService artifactService, TaskSchemaScope schemaScope) {
		TaskInitializationData initializationData = new TaskInitializationData();
		// Each schema field's ID becomes an initialization attribute key holding its internal
		// value. The result then goes through the same TaskInitializationData path as any other
		// initialization data.
		for (TaskSchemaField field : schemaScope) {
			initializationData.setAttribute(field.getId().getId(), field.getValue().getInternalValue());
		}
		return getScope(artifactService, initializationData);
	}

	public static ArtifactSchemaScope getScope(ArtifactService artifactService,
			@Nullable ITaskMapping initializationData) {
		// A null mapping yields the service's scope with nothing applied. Any mapping type other
		// than BridgeTaskMapping or TaskInitializationData throws ConnectorException.
		if (initializationData instanceof BridgeTaskMapping) {
			return ((BridgeTaskMapping) initializationData).getScope();
		} else {
			ArtifactSchemaScope scope = artifactService.getArtifactSchemaScope();
			if (initializationData instanceof TaskInitializationData) {
				TaskInitializationData taskInitializationData = (TaskInitializationData) initializationData;
				EntityInitializer.apply(artifactService, taskInitializationData, scope);
			} else if (initializationData != null) {
				throw new ConnectorException(MessageFormat.format(
						"Unsupported initialization data {0}, expected TaskInitializationData",
						initializationData.getClass()));
			}
			return scope;
		}
	}

	public static ArtifactSchemaScope createSchemaScope(ArtifactService artifactService, TaskData taskData) {
		// The scope is stored under one root child attribute, with one child per schema field
		// keyed by field identity. If the root attribute or any field's attribute is missing,
		// getAttribute throws ConnectorException.
		TaskAttribute scopeAttribute = getAttribute(taskData.getRoot(),
				"com.selvovo.artifacts.bridge.artifactSchemaScope");
		ArtifactSchemaScope scope = artifactService.getArtifactSchemaScope();
		TaskAttributeAttributeDeserializer deserializer = new TaskAttributeAttributeDeserializer();
		for (Field<?> field : scope.getSchema().getFields()) {
			TaskAttribute attribute = getAttribute(scopeAttribute, field.getIdentity());
			deserializer.setAttribute(artifactService, scope, field, attribute);
		}

		return scope;
	}

	public static ArtifactSchemaScope getScope(ArtifactService artifactService, Artifact artifact) {
		ArtifactSchemaScope scope = artifactService.getArtifactSchemaScope();
		for (Field<?> field : scope.getSchema().getFields()) {
			setAttribute(field, scope, artifact);
		}
		return scope;
	}

	private static <V> void setAttribute(Field<V> field, ArtifactSchemaScope scope, Artifact artifact) {
		// A field without a template fails here with NullPointerException, because the artifact
		// value can only be read through the template.
		FieldTemplate<V> fieldTemplate = Preconditions.checkNotNull(field.getFieldTemplate());
		scope.setAttribute(field, artifact.getAttributeChecked(fieldTemplate));
	}

	private static TaskAttribute getAttribute(TaskAttribute parent, String id) {
		TaskAttribute attribute = parent.getAttribute(id);
		if (attribute == null) {
			throw new ConnectorException(MessageFormat.format(
					"Task data does not contain expected attribute with ID: {0}", id));
		}

		return attribute;
	}
}
