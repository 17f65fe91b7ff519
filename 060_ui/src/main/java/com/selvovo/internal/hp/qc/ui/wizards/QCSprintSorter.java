/*
 * Orders cycles numerically by the trailing number in their paths when the text before that number
 * is the same, so "Sprint 2" comes before "Sprint 10"; any other pair uses the inherited
 * comparison.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.model.QCCycle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class QCSprintSorter extends ViewerSorter {
	/**
	 * Under matches(), the lazy first group ends where the final run of digits begins: "Rel
	 * 1/Sprint 12" gives the prefix "Rel 1/Sprint " and the number 12, and a path not ending in a
	 * digit does not match.
	 */
	private static Pattern PATTERN_SPRINT = Pattern.compile("(.*?)(\\d+)");

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof QCCycle && e2 instanceof QCCycle) {
			String path1 = ((QCCycle) e1).getPath();
			String path2 = ((QCCycle) e2).getPath();

			Matcher m1 = PATTERN_SPRINT.matcher(path1);
			Matcher m2 = PATTERN_SPRINT.matcher(path2);

			if (m1.matches() && m2.matches() && StringUtils.equals(m1.group(1), m2.group(1))) {
				// toInt yields 0 when the digits do not fit in an int.
				int sprint1 = NumberUtils.toInt(m1.group(2));
				int sprint2 = NumberUtils.toInt(m2.group(2));

				return sprint1 - sprint2;
			}
		}
		return super.compare(viewer, e1, e2);
	}

}
