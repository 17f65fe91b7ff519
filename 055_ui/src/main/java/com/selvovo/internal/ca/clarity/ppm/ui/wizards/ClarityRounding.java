/*
 * Lists the rounding steps offered for time worked, each a display label plus a step length in
 * milliseconds, and maps a stored millisecond value back to its step, falling back to HOUR_5_dec
 * when nothing matches.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.wizards;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

public enum ClarityRounding {
	// round to nearest multiple of
	DAY_0_dec("1 day (8 hours), 0 decimals", 24 * 60 * 60 * 1000),
	DAY_1_dec("1 day, 1 decimal", 24 * 60 * 60 * 100),
	DAY_2_dec("1 day, 2 decimals", 24 * 60 * 60 * 10),
	DAY_3_dec("1 day, 3 decimals", 24 * 60 * 60),
	DAY_4_dec("1 day, 4 decimals", 24 * 60 * 6),
	/**
	 * 24 * 60 * 6 / 10 is 864 ms, one hundred-thousandth of a 24-hour day; HOUR_5_dec likewise
	 * comes to 36 ms.
	 */
	DAY_5_dec("1 day, 5 decimals", 24 * 60 * 6 / 10),
	HOUR_0_dec("1 hour, 0 decimals", 1 * 60 * 60 * 1000),
	HOUR_1_dec("1 hour, 1 decimals", 1 * 60 * 60 * 100),
	HOUR_2_dec("1 hour, 2 decimals", 1 * 60 * 60 * 10),
	HOUR_3_dec("1 hour, 3 decimals", 1 * 60 * 60),
	HOUR_4_dec("1 hour, 4 decimals", 1 * 60 * 6),
	HOUR_5_dec("1 hour, 5 decimals", 1 * 60 * 6 / 10);

	private static final ClarityRounding DEFAULT = HOUR_5_dec;

	private String label;

	private long roundingToMs;

	private ClarityRounding(String label, long roundingToMs) {
		this.label = label;
		this.roundingToMs = roundingToMs;
	}

	public long getRoundingToMs() {
		return roundingToMs;
	}

	static IBaseLabelProvider getLabelProvider() {
		return new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof ClarityRounding) {
					return ((ClarityRounding) element).label;
				} else {
					return super.getText(element);
				}
			}
		};
	}

	/**
	 * Matches milliseconds exactly; for example, 3600000 gives HOUR_0_dec, while 0 or any unlisted
	 * value gives DEFAULT.
	 */
	static ClarityRounding get(long roundingInMs) {
		for (ClarityRounding rounding : values()) {
			if (rounding.roundingToMs == roundingInMs) {
				return rounding;
			}
		}
		return DEFAULT;
	}

}
