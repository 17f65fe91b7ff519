/*
 * Recognises the ALM memo fields that hold comments by their API names.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;

import java.util.Set;

public class AlmComments {

	private static final Set<String> MEMO_FIELD_API_NAMES = ImmutableSet.of("dev-comments", "comments");

	public static boolean isCommentAlmFieldName(String fieldName) {
		return MEMO_FIELD_API_NAMES.contains(fieldName);
	}

	/**
	 * True only when the field has a connector.api-name property equal to dev-comments or
	 * comments.
	 */
	public static boolean isAlmCommentField(Field<?> field) {
		if (field.hasProperty("connector.api-name")) {
			if (isCommentAlmFieldName(field.getPropertyChecked("connector.api-name"))) {
				return true;
			}
		}
		return false;
	}

	private AlmComments() {
	}

}
