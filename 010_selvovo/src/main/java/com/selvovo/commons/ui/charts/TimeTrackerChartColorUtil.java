package com.selvovo.commons.ui.charts;

import org.eclipse.swt.graphics.RGB;

/**
 * Utility class used to hold/generate color information for time tracker charts.
 * 
 */
public class TimeTrackerChartColorUtil {
	public static int[] COMPLETED_FILL_COLOR = new int[] { 105, 176, 106 };
	public static int[] COMPLETED_OUTLINE_COLOR = new int[] { 20, 99, 33 };

	public static int[] INPROGRESS_FILL_COLOR = new int[] { 128, 144, 193 };
	public static int[] INPROGRESS_OUTLINE_COLOR = new int[] { 62, 92, 164 };

	public static int[] NOTASK_FILL_COLOR = new int[] { 233, 233, 233 };
	public static int[] NOTASK_OUTLINE_COLOR = new int[] { 168, 185, 179 };

	public static int[] HIGHLIGHT_FILL_COLOR = new int[] { 255, 203, 13 };

	public static int[] DEFAULT_COLOR = new int[] { 169, 183, 222 };

	public static RGB[] colors = new RGB[] { new RGB(44, 86, 137), new RGB(96, 71, 128), new RGB(135, 52, 49),
			new RGB(113, 146, 60), new RGB(170, 68, 149), new RGB(49, 136, 155), new RGB(230, 108, 7) };

	/**
	 * Reads only the first three entries of the array, as red, green and blue.
	 */
	public static RGB getRGB(int[] color) {
		return new RGB(color[0], color[1], color[2]);
	}

	/**
	 * Splits each channel's distance to white into step + 2 parts, rounding toward zero, and moves
	 * it offset + 1 parts toward white. For example, base (44, 86, 137) with offset 0 and step 3
	 * gives parts of -42, -33 and -23, so the result is (86, 119, 160). Because the rounding goes
	 * toward zero, offsets from 0 to step + 1 keep every channel at or below 255.
	 */
	public static RGB getGradientColor(RGB baseColor, int offset, int step) {
		int totalStep = step + 2;
		int redStep = (int) Math.ceil(((double) (baseColor.red - 255) / totalStep));
		int greenStep = (int) Math.ceil(((double) (baseColor.green - 255) / totalStep));
		int blueStep = (int) Math.ceil(((double) (baseColor.blue - 255) / totalStep));
		offset = offset + 1;
		return new RGB(baseColor.red - redStep * offset, baseColor.green - greenStep * offset, baseColor.blue
				- blueStep * offset);
	}

}
