package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Filter out complex types not used internally.
 * 
 */
public class ComplexTypeFilterPredicate implements Predicate<Field<?>> {
	// TODO move configuration to some form of static schema
	private static final List<Class<?>> COMPONENT_TYPES = ImmutableList.<Class<?>> of(
			Comment.class, WebLink.class, ArtifactLink.class, Worklog.class);
	/**
	 * Fields with these templates are dropped whatever their component type.
	 */
	private static final List<FieldTemplate<?>> FIELD_TEMPLATES = ImmutableList.<FieldTemplate<?>> of(
			ArtifactFields.RESOLUTION,
			JiraFieldTemplates.ORIGINAL_ESTIMATE,
			JiraFieldTemplates.REMAINING_ESTIMATE);

	/**
	 * Returns true to keep a field. Null, and any field matching one of the exclusion rules below,
	 * returns false; the rules are independent, so their order does not change the result.
	 */
	@Override
	public boolean apply(@Nullable Field<?> field) {
		if (field == null) {
			return false;
		}
		if (COMPONENT_TYPES.contains(field.getComponentType())) {
			return false;
		}
		if (FIELD_TEMPLATES.contains(field.getFieldTemplate())) {
			return false;
		}

		if (JiraStaticFieldMap.isEpicLink(field)) {
			return false;
		}

		if (JiraSchemas.isCascadingSelectDependentField(field)) { // the cascading-select field carries the
			// dependent field as a part of its value, so we
			// hide it
			return false;
		}
		return true;
	}
}
