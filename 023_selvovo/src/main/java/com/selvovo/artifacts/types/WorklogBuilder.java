/*
 * Mutable builder for Worklog whose created flag is fixed at construction, either given or taken
 * from the copied worklog, and handed to each worklog it makes. Unlike WebLinkBuilder, create has
 * no single-use guard, so it may be called repeatedly. Setters and clearAttribute return the
 * builder for chaining.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.types.DefaultWorklogBuilder;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class WorklogBuilder extends MutableEntity {
	private final boolean created;

	protected WorklogBuilder(Schema schema, boolean created) {
		super(schema);
		this.created = created;
	}

	protected WorklogBuilder(Worklog worklog) {
		super(worklog);
		this.created = worklog.isCreated();
	}

	@Override
	public <V> WorklogBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> WorklogBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public WorklogBuilder clearAttribute(FieldTemplate<?> fieldTemplate) {
		super.clearAttribute(fieldTemplate);
		return this;
	}

	/**
	 * Only the schema and created flag pass from this builder to the new one.
	 */
	public WorklogBuilder newEmptyBuilder() {
		return new DefaultWorklogBuilder(this.getSchema(), created);
	}

	public Worklog create() {
		return new Worklog(this.getSchema(), this.getAttributeHolder(), created);
	}
}
