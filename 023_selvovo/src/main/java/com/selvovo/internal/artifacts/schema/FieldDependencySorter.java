/*
 * Returns a reordered copy in which each field's dependsOn target comes before it, leaving the
 * input list untouched.
 */
package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.schema.Field;

import java.util.ArrayList;
import java.util.List;

class FieldDependencySorter {

	static List<Field<?>> newSortedCopy(List<Field<?>> fields) {
		checkNotNull(fields, "fields must not be null");
		List<Field<?>> sortedList = new ArrayList<Field<?>>(fields);
		// Dependencies at a later index are moved to x, and x is decremented to recheck the moved
		// field: [c→b, b→a, a] becomes [b, c, a], then [a, b, c]. A dependency absent from the
		// list gives index -1 and is skipped.
		for (int x = 0; x < fields.size(); x++) {
			Field<?> field = sortedList.get(x);
			if (field.dependsOn() != null) {
				int indexOfDependency = sortedList.indexOf(field.dependsOn());
				if (indexOfDependency > x) {
					Field<?> movedField = sortedList.remove(indexOfDependency);
					sortedList.add(x, movedField);
					// here we have to re-test the item we just bumped down
					x--;
				}
			}
		}
		return sortedList;
	}

	private FieldDependencySorter() {
	}
}
