/*
 * Immutable holder of the service, entity, field and optional task attribute that one
 * serialization or deserialization call may need.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Passed to serialization/deserialization methods, to provide additional context if needed. The information in this
 * context is varied.
 */
public class SerializationContext {
	private final ArtifactService artifactService;
	private final Entity entity;
	private final Field<?> field;
	/**
	 * Null when the values come from a plain list of strings instead of a task attribute, as in
	 * TaskAttributeAttributeDeserializer's list overload; PersonSerializer's search path requires
	 * it.
	 */
	private final @Nullable
	TaskAttribute taskAttribute;

	public SerializationContext(ArtifactService artifactService, Entity entity, Field<?> field,
			@Nullable TaskAttribute taskAttribute) {
		// A null service, entity or field fails here with NullPointerException at construction.
		this.artifactService = Preconditions.checkNotNull(artifactService);
		this.entity = Preconditions.checkNotNull(entity);
		this.field = Preconditions.checkNotNull(field);
		this.taskAttribute = taskAttribute;
	}

	public @Nullable
	TaskAttribute getTaskAttribute() {
		return taskAttribute;
	}

	public Field<?> getField() {
		return field;
	}

	public ArtifactService getArtifactService() {
		return artifactService;
	}

	public Entity getEntity() {
		return entity;
	}
}
