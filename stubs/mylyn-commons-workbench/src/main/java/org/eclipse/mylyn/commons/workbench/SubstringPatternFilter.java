/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.SubstringPatternFilter (not served): a filtered tree's
 * filter that matches the typed text anywhere in a label, ignoring case.
 */
package org.eclipse.mylyn.commons.workbench;

import org.eclipse.ui.dialogs.PatternFilter;

public class SubstringPatternFilter extends PatternFilter {

	@Override
	public void setPattern(String patternString) {
		super.setPattern(patternString != null && !patternString.isEmpty() && !patternString.startsWith("*") //$NON-NLS-1$
				? "*" + patternString //$NON-NLS-1$
				: patternString);
	}
}
