/*
 * Offers three fixed track mode choices, None, Other and PPM, in that order with no sorting.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmListTrackModeOptionsOperation extends ListFieldOptionsOperation {

	/**
	 * Each option carries its id 0, 1 or 2 as the value plus an xog.value property holding the
	 * text form, so both the numeric and textual representations travel with the option.
	 */
	private static final ValueWithLabel NONE = ValueWithLabel.builder().id("0").label("None")
			.property("xog.value", "None").create();
	private static final ValueWithLabel OTHER = ValueWithLabel.builder().id("1").label("Other")
			.property("xog.value", "Other").create();
	private static final ValueWithLabel PPM = ValueWithLabel.builder().id("2").label("PPM")
			.property("xog.value", "PPM").create();

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return Lists.newArrayList(NONE, OTHER, PPM);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

}
