/*
 * Offers a fixed yes/no choice for recursive folder search, stored as the strings true and false.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;
import java.util.List;

public class RrcListSearchFoldersRecursivelyOperation extends ListFieldOptionsOperation {

	public static final ValueWithLabel TRUE = ValueWithLabel.create("true", "Yes");
	public static final ValueWithLabel FALSE = ValueWithLabel.create("false", "No");

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// No comes first, and because no ordering is applied that order is kept.
		return ImmutableList.of(FALSE, TRUE);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}
}
