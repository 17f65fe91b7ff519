/*
 * Recognises the two ALM memo-field API names, dev-comments and comments, that hold comment HTML.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class HpAlmComments {
    private static final Set<String> MEMO_FIELD_API_NAMES = ImmutableSet.of("dev-comments", "comments");

    public static boolean isCommentAlmFieldName(String name) {
        return MEMO_FIELD_API_NAMES.contains(name);
    }

    private HpAlmComments() {
    }
}
