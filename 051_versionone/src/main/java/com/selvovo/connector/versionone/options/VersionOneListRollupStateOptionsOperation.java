/*
 * Supplies the options of a rollup-state field from the three constants of the nested enum, each
 * turned into a value/label pair, with no remote call. Because the ordering is none, the options
 * appear in declaration order: Not Started, In Progress, Completed.
 */
package com.selvovo.connector.versionone.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneListRollupStateOptionsOperation extends ListFieldOptionsOperation {

	public enum RollupState implements ValueWithLabels.ToValueWithLabel {

		/**
		 * The first argument becomes the option value and the second the shown label. Reordering
		 * the constants reorders the options.
		 */
		NOT_STARTED("0", "Not Started"), IN_PROGRESS("64", "In Progress"), COMPLETED("128", "Completed");

		private final String id;
		private final String label;

		private RollupState(String id, String label) {
			this.id = id;
			this.label = label;
		}

		@Override
		public ValueWithLabel toValueWithLabel() {
			return ValueWithLabel.create(id, label);
		}

	}

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Builds a new list on every call from values(), which returns the constants in
		// declaration order.
		return Arrays.stream(RollupState.values()).map((state) -> state.toValueWithLabel())
				.collect(Collectors.toList());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

}
