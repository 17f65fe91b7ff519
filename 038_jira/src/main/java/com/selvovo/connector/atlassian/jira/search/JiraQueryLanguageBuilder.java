/*
 * Turns a query-language search definition into a JQL string. The result starts with a scope
 * clause built from the scope's project and type attributes. If the definition has conditions, AND
 * and the filter tree follow. The tree is walked recursively: each logical expression becomes a
 * parenthesised group joined by AND or OR. Each attribute condition becomes a quoted field name,
 * an operator and a quoted value, with separate forms for EMPTY, NOT_EMPTY, not-equals on
 * option-like fields and multi-value contains. toZql renders the same filter but scopes by project
 * label alone.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.search.AttributeCondition;
import com.selvovo.artifacts.search.ConditionOperator;
import com.selvovo.artifacts.search.LogicalExpression;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.search.SearchExpression;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrOnPremiseQueryLanguageSearchDefinition;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class JiraQueryLanguageBuilder {

	private static final String AND_WITH_SPACES = " AND ";
	/**
	 * Both fields are set once in the constructor; scope is taken from the definition, and
	 * subclasses overriding createScopeExpression read them.
	 */
	protected final QueryLanguageSearchDefinition definition;
	protected final ArtifactSchemaScope scope;

	public JiraQueryLanguageBuilder(QueryLanguageSearchDefinition definition) {
		this.definition = definition;
		scope = definition.getArtifactSchemaScope();
	}

	/**
	 * Example: project id "PRJ", type label "Bug" and one CONTAINS condition on a field whose QL
	 * name is "summary" with value " login " give project = "PRJ" AND type = "Bug" AND ("summary"
	 * ~ "login*").
	 */
	public String toJql() {
		LogicalExpression logicalExpression = definition.getExpression();
		//Browsing case
		if (logicalExpression.getExpressions().isEmpty()) {
			return createScopeExpression();
		}
		//Filtering case
		String filterExpression = toJql(logicalExpression);
		return createScopeExpression() + AND_WITH_SPACES + filterExpression;
	}

	public String toZql() {
		// Unlike createScopeExpression, this matches the project by its label rather than its id
		// and adds no type clause.
		String projectExpression = MessageFormat.format("(project = \"{0}\")", escapeJqlString(
				scope.getAttributeChecked(JiraProjectTypeSearchDefinition.PROJECT).getLabel()));
		LogicalExpression logicalExpression = definition.getExpression();
		if (logicalExpression.getExpressions().isEmpty()) {
			return projectExpression;
		}
		return projectExpression + AND_WITH_SPACES + toJql(logicalExpression);
	}

	private String toJql(LogicalExpression logicalExpression) {
		// Children are rendered recursively and joined with this node's operator; wrapping each
		// group in parentheses keeps the intended precedence when AND and OR groups are nested,
		// e.g. AND(a, OR(b, c)) becomes (a AND (b OR c)).
		String jql = logicalExpression.getExpressions().stream().map(this::toJql)
				.collect(Collectors.joining(asOperator(logicalExpression)));
		return MessageFormat.format("({0})", jql);
	}

	/**
	 * The project is matched by id while the type is matched by label; both attributes are read
	 * with getAttributeChecked from the schema scope.
	 */
	protected String createScopeExpression() {
		ValueWithLabel project = scope.getAttributeChecked(JiraProjectTypeSearchDefinition.PROJECT);
		ValueWithLabel type = scope.getAttributeChecked(JiraProjectTypeSearchDefinition.TYPE);
		return MessageFormat.format("project = \"{0}\" AND type = \"{1}\"", escapeJqlString(project.getId()),
				escapeJqlString(type.getLabel()));
	}

	/**
	 * Backslashes are doubled before quotes are escaped so the backslashes added for quotes are
	 * not doubled again, e.g. a"b\c becomes a\"b\\c; null is returned unchanged.
	 */
	private static String escapeJqlString(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * The expression tree is expected to hold only attribute conditions and logical expressions;
	 * anything that is not a condition is cast to LogicalExpression.
	 */
	private String toJql(SearchExpression expression) {
		if (expression instanceof AttributeCondition) {
			return toJql((AttributeCondition) expression);
		}
		return toJql((LogicalExpression) expression);
	}

	/**
	 * The order of checks matters: EMPTY and NOT_EMPTY carry no value, special not-equals must be
	 * tested before the generic form, and multi-value contains must win over the generic path,
	 * which would otherwise emit ~ with comma-joined labels.
	 */
	private String toJql(AttributeCondition condition) {
		String fieldId = condition.getField().getPropertyChecked(JiraQueryLanguageSearchDefinition.QL_NAME);
		if (condition.getOperator() == ConditionOperator.EMPTY) {
			return MessageFormat.format("\"{0}\" is EMPTY", fieldId);
		} else if (condition.getOperator() == ConditionOperator.NOT_EMPTY) {
			return MessageFormat.format("\"{0}\" is not EMPTY", fieldId);
		} else if (needsSpecialNotEqualsHandling(condition)) {
			return toJqlNotEmptyValueWithLabel(condition, fieldId);
		} else if (isMultiValueContains(condition)) {
			return toJqlMultiValueContains(condition);
		}
		String operator = toJql(condition.getOperator());
		String matchValue = escapeJqlString(toJqlValue(condition));

		return MessageFormat.format("\"{0}\" {1} \"{2}\"", fieldId, operator, matchValue);
	}

	/**
	 * In JQL, != does not match issues where the field has no value, so for option, person and URI
	 * fields the clause also accepts EMPTY unless the field is one of the excluded ones.
	 */
	private boolean needsSpecialNotEqualsHandling(AttributeCondition condition) {
		return condition.getOperator() == ConditionOperator.NOT_EQUALS &&
				(condition.getField().hasOptions() || condition.getField().getType().equals(PersonHandle.class) ||
						condition.getField().getType().equals(URI.class)) && !hasDefaultNullValue(condition);
	}

	@SuppressWarnings("unchecked")
	private boolean hasDefaultNullValue(AttributeCondition condition) {
		return condition.getField().equals(ZephyrOnPremiseQueryLanguageSearchDefinition.EXECUTION_STATUS) ||
				JiraFieldTemplates.ORGANIZATIONS.equals(condition.getField().getFieldTemplate());
	}

	@SuppressWarnings("unchecked")
	private String toJqlNotEmptyValueWithLabel(AttributeCondition condition, String fieldId) {
		String operator = toJql(condition.getOperator());
		String matchValue = escapeJqlString(toJqlValue(condition));
		return MessageFormat.format("(\"{0}\" {1} \"{2}\" OR \"{0}\" is EMPTY)",
				fieldId, operator, matchValue);
	}

	/**
	 * CONTAINS on a list of ValueWithLabel is rendered with IN instead of ~, and no wildcard is
	 * added.
	 */
	private boolean isMultiValueContains(AttributeCondition condition) {
		return condition.getOperator() == ConditionOperator.CONTAINS &&
				ValueWithLabel.class.equals(condition.getField().getComponentType());
	}

	@SuppressWarnings("unchecked")
	private String toJqlMultiValueContains(AttributeCondition condition) {
		// Example: field "labels" with values [Alpha, Beta] gives "labels" IN ("Alpha").
		String fieldId = condition.getField().getPropertyChecked(JiraQueryLanguageSearchDefinition.QL_NAME);
		List<ValueWithLabel> values = (List<ValueWithLabel>) condition.getValue();
		// Currently we only support the queries with one label. So we don't transform a list of values in
		// comma-separated string (even if possible: item1,item2,item3).
		// We choose to consider only the first value.
		String value = escapeJqlString(values.get(0).getLabel());
		return MessageFormat.format("\"{0}\" IN (\"{1}\")", fieldId, value);
	}

	@SuppressWarnings("unchecked")
	private String toJqlValue(AttributeCondition condition) {
		Object value = condition.getValue();
		String stringValue;
		if (value instanceof Date) {
			return asJqlDate(condition, (Date) value);
		} else if (value instanceof ValueWithLabel) {
			ValueWithLabel vwl = (ValueWithLabel) value;
			return vwl.getLabel();
		} else if (value instanceof List) {
			return multiValueWithLabelValue(condition);
		} else if (value instanceof RichText) {
			RichText richText = (RichText) value;
			stringValue = richText.getContent();
		} else if (value instanceof PersonHandle) {
			PersonHandle personHandle = (PersonHandle) value;
			stringValue = personHandle.getAttributeChecked(StandardFields.PERSON_ID, String.class);
		} else {
			stringValue = Preconditions.checkNotNull(value).toString();
		}
		// The wildcard turns the ~ text search into a prefix match on the last word.
		if (condition.getOperator() == ConditionOperator.CONTAINS) {
			stringValue = stringValue.trim() + "*";
		}
		return stringValue;
	}

	/**
	 * Reached for list values that did not take the multi-value contains path, such as EQUALS;
	 * labels are joined with commas, e.g. [A, B] becomes "A,B". A component type other than
	 * ValueWithLabel fails with IllegalArgumentException.
	 */
	private String multiValueWithLabelValue(AttributeCondition condition) {
		Class<?> componentType = condition.getField().getComponentType();
		Preconditions.checkArgument(Preconditions.checkNotNull(componentType).equals(ValueWithLabel.class));
		@SuppressWarnings("unchecked")
		List<ValueWithLabel> value = (List<ValueWithLabel>) condition.getValue();
		return value.stream().map(ValueWithLabel::getLabel).collect(Collectors.joining(","));
	}

	/**
	 * Day-precision fields use JiraConstants.JIRA_DATES; every other date field is formatted to
	 * the minute, so seconds are dropped.
	 */
	private String asJqlDate(AttributeCondition condition, Date date) {
		FieldConstraints constraints = condition.getField().getConstraints();
		if (constraints.hasConstraint(DateTimeFieldConstraints.PRECISION) &&
				constraints.getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision()
						== TimeUnit.DAYS) {
			return JiraConstants.JIRA_DATES.format(date);
		} else {
			return Dates.newDatesBuilder().withFormatPattern("yyyy-MM-dd HH:mm").create().format(date);
		}
	}

	/**
	 * EMPTY and NOT_EMPTY are absent because callers handle them before reaching here; any other
	 * unlisted operator throws ConnectorException.
	 */
	private String toJql(ConditionOperator operator) {
		if (operator == ConditionOperator.CONTAINS) {
			return "~";
		} else if (operator == ConditionOperator.EQUALS) {
			return "=";
		} else if (operator == ConditionOperator.NOT_EQUALS) {
			return "!=";
		} else if (operator == ConditionOperator.LESS_THAN) {
			return "<";
		} else if (operator == ConditionOperator.GREATER_THAN) {
			return ">";
		}
		throw new ConnectorException(MessageFormat.format("Unknown operator {0}", operator));
	}

	/**
	 * Only AndExpression maps to AND; every other logical expression is rendered as OR.
	 */
	private String asOperator(LogicalExpression logicalExpression) {
		if (logicalExpression instanceof LogicalExpression.AndExpression) {
			return AND_WITH_SPACES;
		}
		return " OR ";
	}

}
