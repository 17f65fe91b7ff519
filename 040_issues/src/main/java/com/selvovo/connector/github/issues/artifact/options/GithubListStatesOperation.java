/*
 * Offers a fixed pair of status options, open and closed, built from constants without any service
 * call.
 */
package com.selvovo.connector.github.issues.artifact.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class GithubListStatesOperation extends ListFieldOptionsOperation {

	public static final ValueWithLabel STATE_OPEN = ValueWithLabel.create("open", "Open");
	public static final ValueWithLabel STATE_CLOSED = ValueWithLabel.create("closed", "Closed");

	@Override
	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {
		return ImmutableList.of(STATE_OPEN, STATE_CLOSED);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// No reordering is applied, so Open stays ahead of Closed as listed.
		return OptionsOrdering.none();
	}

}
