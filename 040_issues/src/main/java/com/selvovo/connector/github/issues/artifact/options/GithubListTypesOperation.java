/*
 * Offers the two artifact types this connector knows, issue and milestone, each carrying a
 * REST_API_NAME property alongside its id and label. The same constants are used as the TYPE
 * attribute when the link converters build target handles.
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

public class GithubListTypesOperation extends ListFieldOptionsOperation {

	public static final String REST_API_NAME = "restApiName";

	public static final ValueWithLabel ISSUE = ValueWithLabel.builder()
			.id("issue")
			.label("Issue")
			.property(REST_API_NAME, "issues")
			.create();
	public static final ValueWithLabel MILESTONE = ValueWithLabel.builder()
			.id("milestone")
			.label("Milestone")
			.property(REST_API_NAME, "milestones")
			.create();

	@Override
	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {
		return listOptions();
	}

	/**
	 * Public and field-free, so callers can get the same list without a Field.
	 */
	public List<ValueWithLabel> listOptions() {
		return ImmutableList.of(ISSUE, MILESTONE);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Sorted by label, which puts Issue before Milestone.
		return OptionsOrdering.byLabel();
	}

}
