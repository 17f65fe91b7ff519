/*
 * Offers a fixed set of five failure type options, each built from a single string, and sorts them
 * by label.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListFailureTypeOptionsOperation extends ListFieldOptionsOperation {

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Arrays.asList yields a fixed-size list, so, unlike the work item types operation, its
		// result cannot be appended to by a subclass.
		return Arrays.asList(ValueWithLabel.create("None"), ValueWithLabel.create("Regression"),
				ValueWithLabel.create("New Issue"), ValueWithLabel.create("Known Issue"),
				ValueWithLabel.create("Unknown"));
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}
}
