/*
 * Accepts a field only if ClearQuestCreationWritablePredicate accepts it and the field is not
 * multi-valued.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;

public class ClearQuestUpdateWritablePredicate extends FieldPredicate {

	@Override
	public boolean accept(Field<?> field) {
		// The combined predicate is rebuilt on every call to accept.
		return FieldPredicates.and(new ClearQuestCreationWritablePredicate(), //
				FieldPredicates.not(FieldPredicates.isMultiValue())).accept(field);
	}

	@Override
	public String toString() {
		// A fixed label naming this predicate.
		return "isUpdateWritable";
	}
}
