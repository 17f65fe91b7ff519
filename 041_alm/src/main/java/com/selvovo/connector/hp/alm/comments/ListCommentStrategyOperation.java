/*
 * Lists the three strategies from CommentStrategies as field options in the fixed order no
 * comments, lenient, strict, as an immutable list.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

public class ListCommentStrategyOperation extends ListFieldOptionsOperation {

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return ImmutableList.of(CommentStrategies.NO_COMMENTS, CommentStrategies.LENIENT, CommentStrategies.STRICT);
	};
}
