/*
 * Decides whether a field is writable: any field in ClearQuestFields.SCHEMA_FIELDS is rejected,
 * and every other field is accepted.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestFields;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestWritablePredicate implements Predicate<Field<?>> {

	@Override
	public boolean apply(@Nullable Field<?> input) {
		// Membership uses the set's equality on Field, so a field equal to a schema field is
		// rejected too.
		if (ClearQuestFields.SCHEMA_FIELDS.contains(input)) {
			return false;
		}
		return true;
	}

}
