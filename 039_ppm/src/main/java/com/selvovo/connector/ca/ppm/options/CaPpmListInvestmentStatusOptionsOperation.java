/*
 * Supplies the fixed set of investment status choices for a field, built from the enum constants
 * below and shown unsorted in declaration order.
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

public class CaPpmListInvestmentStatusOptionsOperation extends ListFieldOptionsOperation {

	public static enum Status implements ValueWithLabels.ToValueWithLabel {
		/**
		 * The codes are not contiguous: no constant uses 2, so the sequence is 0, 1, 3, 4, 5, and
		 * a value of 2 has no matching option here.
		 */
		UNAPPROVED("0", "Unapproved"), APPROVED("1", "Approved"), REJECTED("3", "Rejected"), CANCELLED("4",
				"Cancelled"), RESUMED("5", "Resumed");

		private final String value;
		private final String label;

		private Status(String value, String label) {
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
		// Each constant becomes one option through its toValueWithLabel method.
		return ValueWithLabels.fromObjects(Status.values());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

}
