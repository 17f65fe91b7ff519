/*
 * Supplies the fixed set of investment progress choices for a field: each enum constant pairs a
 * stored code with a display label, listOptions turns all constants into options, and
 * getOptionsOrdering keeps them in declaration order.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmListInvestmentProgressOptionsOperation extends ListFieldOptionsOperation {
	public static enum Progress implements ValueWithLabels.ToValueWithLabel {
		/**
		 * Codes run 0, 1, 2 in declaration order, and users see that order because the ordering
		 * hook applies no sorting.
		 */
		NOT_STARTED("0", "Not Started"), STARTED("1", "Started"), COMPLETED("2", "Completed");

		private final String value;
		private final String label;

		private Progress(String value, String label) {
			this.value = value;
			this.label = label;

		}

		public ValueWithLabel toValueWithLabel() {
			return ValueWithLabel.create(value, label);
		}
	};

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return ValueWithLabels.fromObjects(Progress.values());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

}
