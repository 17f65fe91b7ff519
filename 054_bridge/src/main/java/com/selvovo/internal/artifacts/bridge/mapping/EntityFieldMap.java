/*
 * Holds a lookup from standard fields to Mylyn schema fields, with one variant per entity kind.
 * createFieldMapFor chooses the comment, attachment or artifact variant, and that variant's
 * initializeMap fills the map.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.collect.Maps;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;

public abstract class EntityFieldMap {
	private final Map<StandardField, AbstractTaskSchema.Field> map = Maps.newHashMap();

	public static EntityFieldMap createFieldMapFor(Entity entity) {
		if (entity instanceof Comment) {
			return new CommentFieldMap();
		} else if (entity instanceof Attachment) {
			return new AttachmentFieldMap();
		} else {
			return new ArtifactFieldMap();
		}
	}

	public EntityFieldMap() {
		// initializeMap runs inside this constructor, before any subclass field initializers.
		// Implementations therefore must not rely on subclass instance fields.
		initializeMap();
	}

	protected abstract void initializeMap();

	protected void map(StandardField standardField, AbstractTaskSchema.Field field) {
		// Mapping the same standard field twice keeps the later Mylyn field.
		map.put(standardField, field);
	}

	@Nullable
	AbstractTaskSchema.Field getField(@Nullable StandardField standardField) {
		return map.get(standardField);
	}

	@Nullable
	AbstractTaskSchema.Field getField(@Nullable FieldTemplate<?> template) {
		// A null template looks up a null key. That returns null unless map was called with a null
		// standard field.
		return getField(template == null ? null : template.getStandardField());
	}
}
