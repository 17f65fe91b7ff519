/*
 * Turns one field of the wrapped entity into a JiraFieldValue keyed by the field's identity,
 * picking the payload from the field's template, its properties and the runtime type of its value.
 * apply tests these in a fixed order and returns at the first match. Three private helpers cover
 * cascading selects, labels and multi-select lists. A value that matches no case throws
 * ConnectorException.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraAddOperation;
import com.selvovo.connector.atlassian.jira.model.JiraCascadingSelectFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraPerson;
import com.selvovo.connector.atlassian.jira.model.JiraProject;
import com.selvovo.connector.atlassian.jira.model.JiraValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.TransitionComment;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class FieldToJiraFieldValueConverter implements Function<Field<?>, JiraFieldValue> {

	private final Entity entity;

	public FieldToJiraFieldValueConverter(Entity entity) {
		this.entity = entity;
	}

	@Override
	public JiraFieldValue apply(@Nullable Field<?> in) {
		Field<?> field = Preconditions.checkNotNull(in);
		Object value = entity.getAttribute(field);
		// A null value is passed on as null, except on String and RichText fields, where it
		// becomes "". For example, an empty description goes out as "" while an empty date stays
		// null.
		if (value == null) {
			if (field.getType() == String.class || field.getType() == RichText.class) {
				// seems that all string fields should be sent back, empty, as "". Not null.
				value = "";
			}
			return new JiraFieldValue(field.getIdentity(), value);
		}
		// The project value is cast to ValueWithLabel, so a project value of another type throws
		// ClassCastException.
		if (ArtifactFields.PROJECT.equals(field.getFieldTemplate())) {
			ValueWithLabel project = (ValueWithLabel) value;
			return new JiraFieldValue(field.getIdentity(), new JiraProject(project.getId(), project.getLabel()));
		}

		// Fields with the labels property must hold a list of ValueWithLabel; createTags sends
		// only the ids.
		if (field.hasProperty("com.selvovo.atlassian.jira.labels")) {
			return createTags((Field<List<ValueWithLabel>>) field, (List<ValueWithLabel>) value);
		}
		// This test comes before the comment-template check, so a comment value that is a plain
		// String goes out as is and is not wrapped in an add operation.
		if (value instanceof String) {
			return new JiraFieldValue(field.getIdentity(), value);
		}

		// A comment value must be RichText here. Its content is wrapped as a one-element list
		// holding an add operation around a TransitionComment.
		if (TransitionFields.COMMENT.equals(field.getFieldTemplate())) {
			return new JiraFieldValue(field.getIdentity(), Collections.singletonList(new JiraAddOperation(
					new TransitionComment(((RichText) value).getContent()))));
		}

		if (value instanceof RichText) {
			// just send raw text (wiki markup)
			return new JiraFieldValue(field.getIdentity(), ((RichText) value).getContent());
		}

		if (value instanceof ValueWithLabel) {
			// Cascading selects are tested first; any other single ValueWithLabel is sent by its
			// id alone, and the label is dropped.
			if (JiraSchemas.isCascadingSelectField(field)) {
				return createCascadingSelectValue((Field<ValueWithLabel>) field);
			}
			JiraValueWithLabel jiraValueWithLabel = new JiraValueWithLabel(((ValueWithLabel) value).getId());
			return new JiraFieldValue(field.getIdentity(), jiraValueWithLabel);
		}

		// A multi-value field of ValueWithLabel is turned into a list of ids by
		// convertToMultiValueWithLabel.
		if (field.isMultiValue() && field.getComponentType() == ValueWithLabel.class) {
			return new JiraFieldValue(field.getIdentity(), convertToMultiValueWithLabel(value));
		}

		if (value instanceof Date) {
			// A new formatter is created on each call rather than shared.
			return new JiraFieldValue(field.getIdentity(), JiraConstants.newDateTimeFormat().format((Date) value));
		}

		if (value instanceof PersonHandle) {
			return new JiraFieldValue(field.getIdentity(), new JiraPerson((PersonHandle) value));
		}
		if (value instanceof Double) {
			return new JiraFieldValue(field.getIdentity(), value);
		}

		// A Duration is sent as its length in seconds.
		if (value instanceof Duration) {
			return new JiraFieldValue(field.getIdentity(), ((Duration) value).getAsSeconds());
		}

		// Value types that no branch above handles, such as Integer or Boolean, end up here.
		throw new ConnectorException(MessageFormat.format("Unsupported field type {0}", field.logIdentity()));
	}

	/**
	 * A cascading-select field is sent as one object holding the label of the selected value and the label of the
	 * value of its dependent field, if any.
	 */
	private JiraFieldValue createCascadingSelectValue(Field<ValueWithLabel> field) {
		// The dependent field is looked up in the entity's own schema. If it has no value, the
		// second label is sent as null.
		ValueWithLabel firstValue = entity.getAttributeChecked(field);
		ValueWithLabel secondValue = entity.getAttribute(JiraSchemas.getCascadingSelectDependentField(entity
				.getSchema(), field));

		JiraCascadingSelectFieldValue jiraValue = new JiraCascadingSelectFieldValue(firstValue.getLabel(),
				(secondValue == null ? null : secondValue.getLabel()));

		return new JiraFieldValue(field.getIdentity(), jiraValue);
	}

	/**
	 * Multiple labels field
	 */
	private JiraFieldValue createTags(Field<List<ValueWithLabel>> field, List<ValueWithLabel> tags) {
		// Ids, not labels, are collected, in list order; an empty list yields an empty immutable
		// list.
		List<String> tagsAsStrings = new ArrayList<String>();
		for (ValueWithLabel tag : tags) {
			tagsAsStrings.add(tag.getId());
		}
		return new JiraFieldValue(field.getIdentity(), ImmutableList.copyOf(tagsAsStrings));
	}

	private List<JiraValueWithLabel> convertToMultiValueWithLabel(Object value) {

		// Unchecked cast: a value that is not a List throws ClassCastException. Each option keeps
		// only its id.
		List<ValueWithLabel> selectedOptions = (List<ValueWithLabel>) value;

		List<JiraValueWithLabel> values = new ArrayList<JiraValueWithLabel>();
		for (ValueWithLabel selectedOption : selectedOptions) {
			JiraValueWithLabel jiraValue = new JiraValueWithLabel(selectedOption.getId());
			values.add(jiraValue);
		}
		return values;
	}
}
