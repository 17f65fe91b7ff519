/*
 * Immutable work log entity built from a schema, an attribute holder and a created flag; copy
 * opens a DefaultWorklogBuilder on it. Two worklogs are equal only when their values match, both
 * are Worklogs and their created flags agree. hashCode ignores the flag, which keeps equal objects
 * hashing alike.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.CreatableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultWorklogBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A Worklog is a {@link CreatableEntity} that represents a work log.
 * 
 */
@NoExtend
public class Worklog extends CreatableEntity {

	protected Worklog(Schema schema, AttributeHolder attributes, boolean created) {
		super(schema, attributes, created);
	}

	public WorklogBuilder copy() {
		return new DefaultWorklogBuilder(this);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return valueEquals(obj) && obj instanceof Worklog && isCreated() == ((Worklog) obj).isCreated();
	}

	@Override
	public int hashCode() {
		return valueHashCode();
	}
}
