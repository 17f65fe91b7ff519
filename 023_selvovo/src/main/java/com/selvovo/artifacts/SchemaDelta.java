/*
 * Compares a baseline schema with a target schema. The inherited list delta gets target fields as
 * the new list and baseline fields as the old list, and this class adds the fields present in both
 * whose deep content differs. The delta counts as empty only when the inherited delta is empty and
 * no field changed.
 */
package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.DefaultField;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A delta in a list of {@link Field} objects.
 * 
 */
public class SchemaDelta extends ListDelta<Field<?>> {
	private final Schema baseline;
	private final Schema target;

	protected SchemaDelta(Schema baseline, Schema target) {
		// Target fields go in as the new list and baseline fields as the old list; a null schema
		// of either kind fails at once.
		super(Preconditions.checkNotNull(target, "Must provide a target").getFields(), Preconditions.checkNotNull(baseline, "Must provide a baseline")
				.getFields());
		this.baseline = baseline;
		this.target = target;
	}

	public Schema getBaseline() {
		return baseline;
	}

	public Schema getTarget() {
		return target;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && getChangedValues().isEmpty();
	}

	public List<Field<?>> getChangedValues() {
		// Recomputed on every call by walking the baseline fields and keeping the target
		// counterpart of each one that changed.
		return baseline.getFields().stream().map(field -> getChangedTargetField(field)).filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	@Nullable
	private Field<?> getChangedTargetField(Field<?> baselineField) {
		// Only fields the target also contains by equals are examined; any other baseline field
		// yields null and is filtered out.
		if (target.getFields().contains(baselineField)) {
			Field<?> targetField = target.getFieldByIdentity(baselineField.getIdentity());
			// A field found by equals but not by identity yields null, which the stream filter
			// then drops.
			if (targetField == null || !fieldsAreDeepEqual(baselineField, targetField)) {
				return targetField;
			}
		}
		return null;
	}

	private boolean fieldsAreDeepEqual(Field<?> baselineField, Field<?> targetField) {
		// Both casts assume DefaultField instances; any other Field implementation raises
		// ClassCastException.
		return ((DefaultField<?>) baselineField).deepEquals((DefaultField<?>) Preconditions.checkNotNull(targetField));
	}

	public static SchemaDelta create(Schema baseline, Schema target) {
		return new SchemaDelta(baseline, target);
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("newValues", getNewValues())
				.add("removedValues", getRemovedValues())
				.add("changedValues", getChangedValues())
				.toString();
	}
}
