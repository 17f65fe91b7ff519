package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.TreeBasedTable;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Find fields that transitively depend (via {@link Field#dependsOn()}) on a parent field
 */
class FieldDependencyFinder {

	private final Schema schema;

	public FieldDependencyFinder(Schema schema) {
		this.schema = checkNotNull(schema);
	}

	public List<Field<?>> findDependentFields(Field<?> parent) {
		checkNotNull(parent);
		List<Field<?>> fields = schema.getFields();
		checkState(fields.contains(parent), "Schema %s must contain %s", fields, parent);
		// Rows hold the distance from the parent and columns hold the identity. TreeBasedTable
		// sorts both, so direct dependents come first, ordered by identity within each distance.
		// The same identity at the same distance overwrites the earlier entry.
		TreeBasedTable<Integer, String, Field<?>> dependentFields = TreeBasedTable.create();
		for (Field<?> field : fields) {
			addDependencies(dependentFields, parent, field);
		}
		return new ArrayList<>(dependentFields.values());
	}

	/**
	 * Adds transitive dependencies for field on parent to dependentFields.
	 * 
	 * @return the distance to the parent, or -1 if field does not depend on the parent
	 */
	private int addDependencies(TreeBasedTable<Integer, String, Field<?>> dependentFields, Field<?> parent, Field<?> field) {
		// Follows only the single dependsOn link. Example: with C dependsOn B, B dependsOn A and
		// parent A, B is stored at distance 0 and C at 1. A chain reached from several fields is
		// put again into the same cells.
		Field<?> dependsOn = field.dependsOn();
		if (dependsOn == null) {
			return -1;
		} else if (dependsOn.equals(parent)) {
			dependentFields.put(0, field.getIdentity(), field);
			return 0;
		} else {
			int distance = addDependencies(dependentFields, parent, dependsOn);
			if (distance != -1) {
				dependentFields.put(distance + 1, field.getIdentity(), field);
				return distance + 1;
			} else {
				return -1;
			}
		}
	}
}
