/*
 * Requirement type choices for search, with an all-types entry prepended to the inherited list and
 * the result made immutable.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.List;

public class RrcListSearchRequirementTypesWithAllOptionOperation extends RrcListRequirementTypeOptionsOperation {

	public static final ValueWithLabel ALL_REQUIREMENT_TYPES = ValueWithLabel.create("All", "- All Types -");

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Copied into a new ArrayList because the inherited list may be immutable, as it is in the
		// folder case.
		List<ValueWithLabel> options = new ArrayList<>(super.listOptions(field));
		Preconditions.checkNotNull(options).add(0, ALL_REQUIREMENT_TYPES);
		return ImmutableList.copyOf(options);
	}
}
