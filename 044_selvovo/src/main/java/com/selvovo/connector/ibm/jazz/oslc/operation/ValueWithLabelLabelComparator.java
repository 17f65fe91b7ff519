/*
 * Orders ValueWithLabel items alphabetically by label, ignoring case.
 */
package com.selvovo.connector.ibm.jazz.oslc.operation;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabelLabelComparator implements Comparator<ValueWithLabel> {

	@Override
	public int compare(@Nullable ValueWithLabel valueWithLabel1, @Nullable ValueWithLabel valueWithLabel2) {
		// A null item fails at checkNotNull, and labels differing only in case compare equal, so
		// "Open" and "open" give 0.
		return checkNotNull(valueWithLabel1).getLabel().compareToIgnoreCase(checkNotNull(valueWithLabel2).getLabel());
	}

}
