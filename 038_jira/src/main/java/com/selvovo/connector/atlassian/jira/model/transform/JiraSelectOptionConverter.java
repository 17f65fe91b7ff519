/*
 * Guava Function that turns a Jira select option into a ValueWithLabel by delegating to the option
 * itself, so it can be passed to collection transforms; a null option throws NullPointerException.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraSelectOption;

import org.eclipse.jdt.annotation.Nullable;

public class JiraSelectOptionConverter implements Function<JiraSelectOption, ValueWithLabel> {

	@Override
	public ValueWithLabel apply(@Nullable JiraSelectOption option) {

		return Preconditions.checkNotNull(option).toValueWithLabel();
	}

}
