/*
 * Lists options for a field on an existing artifact through the inherited listing, changing only
 * the ordering so options sort by label.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;

public class JiraTempoOnDemandListExistingArtifactOptionsOperation extends JiraListFieldOperationExistingArtifact {

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
