/*
 * Supplies the selectable values for the comment-strategy field: the no-comments, lenient and
 * strict constants from HpAlmCommentStrategies, returned as an immutable list in that sequence.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;
import java.util.List;

public class HpAlmListCommentStrategyOperation extends com.selvovo.artifacts.spi.ListFieldOptionsOperation {

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return ImmutableList.of(HpAlmCommentStrategies.NO_COMMENTS, HpAlmCommentStrategies.LENIENT,
				HpAlmCommentStrategies.STRICT);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Requests no sorting, unlike the time zone list, which sorts by label.
		return OptionsOrdering.none();
	}
}
