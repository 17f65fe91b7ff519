/*
 * Offers the fixed list of supported parent object types as options, sorted by label.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.options.types.CaPpmTypeSupport;

import java.util.Comparator;
import java.util.List;

public class CaPpmListParentObjectOptionsOperation extends ListFieldOptionsOperation {

	@Override
	@Blocking
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Returns the shared CaPpmTypeSupport list itself; the ordering hook below asks for label
		// order.
		return CaPpmTypeSupport.SUPPORTED_PARENT_OBJECTS;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
