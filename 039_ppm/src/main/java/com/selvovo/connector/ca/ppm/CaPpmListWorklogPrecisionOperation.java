/*
 * Gives a fixed list of worklog precision choices for a field. Each choice pairs a step size in
 * milliseconds, sent as its decimal string, with a readable label. Options keep enum declaration
 * order, and getPrecisionByLabel maps a label back to its constant.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Lists the available worklog precision options.
 */
public class CaPpmListWorklogPrecisionOperation extends ListFieldOptionsOperation {
	private static final Duration HOUR = Duration.create(1, TimeUnit.HOURS);
	/**
	 * A working day is counted as 8 hours, so DAY is 28,800,000 ms and HOUR is 3,600,000 ms.
	 */
	private static final Duration DAY = Duration.create(8, TimeUnit.HOURS);

	public static enum WorklogPrecision {
		/**
		 * Each further decimal divides the step by ten: DAY_2_DECIMALS is 288,000 ms,
		 * DAY_5_DECIMALS is 288 ms, and DEFAULT (one hour, 5 decimals) is 36 ms, all exact long
		 * divisions.
		 */
		DAY_0_DECIMALS(DAY.getAsMilliseconds(), "1 day (8 hours), 0 decimals"),
		DAY_1_DECIMALS((DAY.getAsMilliseconds() / 10), "1 day (8 hours), 1 decimal"), 
		DAY_2_DECIMALS((DAY.getAsMilliseconds() / 100), "1 day (8 hours), 2 decimals"), 
		DAY_3_DECIMALS((DAY.getAsMilliseconds() / 1000), "1 day (8 hours), 3 decimals"), 
		DAY_4_DECIMALS((DAY.getAsMilliseconds() / 10000), "1 day (8 hours), 4 decimals"), 
		DAY_5_DECIMALS((DAY.getAsMilliseconds() / 100000), "1 day (8 hours), 5 decimals"), 
		HOUR_0_DECIMALS(HOUR.getAsMilliseconds(), "1 hour, 0 decimals"), 
		HOUR_1_DECIMALS((HOUR.getAsMilliseconds() / 10), "1 hour, 1 decimals"), 
		HOUR_2_DECIMALS((HOUR.getAsMilliseconds() / 100), "1 hour, 2 decimals"), 
		HOUR_3_DECIMALS((HOUR.getAsMilliseconds() / 1000), "1 hour, 3 decimals"), 
		HOUR_4_DECIMALS((HOUR.getAsMilliseconds() / 10000), "1 hour, 4 decimals"), 
		DEFAULT((HOUR.getAsMilliseconds() / 100000), "1 hour, 5 decimals");

		private final Long precision;
		private final String label;

		private WorklogPrecision(Long precision, String label) {
			this.precision = precision;
			this.label = label;
		}

		public Long getPrecision() {
			return precision;
		}

		/**
		 * The option value is the millisecond step as a string, e.g. "360000" for HOUR_1_DECIMALS.
		 */
		public ValueWithLabel asValueWithLabel() {
			return ValueWithLabel.create(precision.toString(), label);
		}

		/**
		 * Does a linear scan with exact, case-sensitive label equality; an unknown or null label
		 * returns DEFAULT instead of failing.
		 */
		public static WorklogPrecision getPrecisionByLabel(String label) {
			for (WorklogPrecision worklogPrecision : WorklogPrecision.values()) {
				if (worklogPrecision.label.equals(label)) {
					return worklogPrecision;
				}
			}
			return DEFAULT;
		}
	}

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return ImmutableList.copyOf(createValueWithLabels());
	}

	private List<ValueWithLabel> createValueWithLabels() {
		List<ValueWithLabel> worklogPrecisions = new ArrayList<ValueWithLabel>();

		for (WorklogPrecision worklogPrecision : WorklogPrecision.values()) {
			worklogPrecisions.add(worklogPrecision.asValueWithLabel());
		}

		return worklogPrecisions;
	}

	/**
	 * With no reordering the list stays in declaration order, day options first and then hour
	 * options.
	 */
	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}
}
