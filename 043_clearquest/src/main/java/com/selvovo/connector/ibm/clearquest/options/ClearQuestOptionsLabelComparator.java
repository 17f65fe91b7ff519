/*
 * Sorts ValueWithLabel options by the natural order of their labels, placing null options first.
 */
package com.selvovo.connector.ibm.clearquest.options;

import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestOptionsLabelComparator implements Comparator<ValueWithLabel> {

	@Override
	public int compare(@Nullable ValueWithLabel o1, @Nullable ValueWithLabel o2) {
		if (o1 == o2 || (o1 == null && o2 == null)) {
			return 0;
		} else if (o1 == null) {
			return -1;
		} else if (o2 == null) {
			return 1;
		}
		// Labels must be non-null here, since they are not checked.
		return o1.getLabel().compareTo(o2.getLabel());
	}

}
