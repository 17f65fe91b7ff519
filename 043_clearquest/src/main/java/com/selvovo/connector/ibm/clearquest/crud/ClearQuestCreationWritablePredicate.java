/*
 * Decides which fields may be written when a record is created. It rejects the connector's schema
 * fields and any field of attachment type, and accepts every other field.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestFields;

public class ClearQuestCreationWritablePredicate extends FieldPredicate {

	/**
	 * Schema fields and attachment fields are not writable on creation.
	 */
	@Override
	public boolean accept(Field<?> field) {
		return !ClearQuestFields.SCHEMA_FIELDS.contains(field) && !isAttachmentField(field);
	}

	private boolean isAttachmentField(Field<?> field) {
		return FieldPredicates.ofType(Attachment.class).accept(field);
	}

	@Override
	public String toString() {
		// Gives the predicate a readable name in place of the default class-and-hash string.
		return "isCreationWritable";
	}
}
