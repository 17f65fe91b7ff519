/*
 * Converts a LogicalExpression tree of attribute conditions into a query string. convertExpression
 * picks AND or OR from the expression's subclass and maps each child through toFilter, which
 * recurses into nested logical expressions. It then folds the child filters into left-nested
 * parentheses. Each AttributeCondition becomes "(field operator value)", with field, operator and
 * value each formatted by the field's type, and some date and custom-field conditions gain an
 * extra clause against "null". The only state is the reference path and a planned-date converter,
 * both set once in the constructor.
 */
package com.selvovo.connector.rally.search;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.AttributeCondition;
import com.selvovo.artifacts.search.ConditionOperator;
import com.selvovo.artifacts.search.LogicalExpression;
import com.selvovo.artifacts.search.SearchExpression;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyConstants;
import com.selvovo.connector.rally.convert.RallyPlannedDateValueConverter;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class RallyQueryLogicalExpressionConverter {

	private static final String NOT_CONTAINS_OPERATOR = "!contains";
	private static final String CONTAINS_OPERATOR = "contains";
	private static final String CUSTOM_FIELD_PREFIX = "c_";
	/**
	 * Field identities whose empty value is the label "None" instead of a blank string; read only
	 * by getEmptyValueWithLabelValue.
	 */
	private static final List<String> RALLY_FIELD_IDS_WHERE_NONE_IS_EMPTY_VALUE = ImmutableList.of("Environment",
			"InvestmentCategory", "Priority", "Resolution", "Severity");
	/**
	 * Field types whose EMPTY and NOT_EMPTY conditions compare against the literal "null" instead
	 * of a blank string.
	 */
	private static final Set<Class<?>> RALLY_FIELD_TYPES_WHERE_NULL_IS_EMPTY_VALUE = ImmutableSet.<Class<?>> of(
			Date.class, Duration.class, Double.class);
	/**
	 * Prefix joined before a field identity and value when the field has the
	 * REQUIRES_REFERENCE_PATH property.
	 */
	private final String referencePath;
	private final RallyPlannedDateValueConverter plannedDateConverter;

	public RallyQueryLogicalExpressionConverter(String referencePath,
			ArtifactSchemaScopeStateProvider schemaScopeStateProvider) {
		this.referencePath = referencePath;
		// The planned-date converter is built from the same schema scope state provider for the
		// converter's lifetime.
		plannedDateConverter = new RallyPlannedDateValueConverter(schemaScopeStateProvider);
	}

	protected String convertExpression(LogicalExpression expression) {
		String rootOperator = getOperatorForExpression(expression);

		// Nested logical expressions recurse through createFilter back into convertExpression, so
		// nesting depth is limited only by the expression tree.
		List<String> queryFilters = expression.getExpressions().stream().map(toFilter()).collect(Collectors.toList());

		return queryFiltersListToQuery(queryFilters, rootOperator);
	}

	private Function<SearchExpression, String> toFilter() {
		return subExpression -> {
			if (subExpression instanceof AttributeCondition) {
				return createFilter((AttributeCondition) subExpression);
			} else if (subExpression instanceof LogicalExpression) {
				return createFilter((LogicalExpression) subExpression);
			} else {
				throw new IllegalArgumentException(
						"SearchExpression must be of type AttributeCondition or LogicalExpression");
			}
		};
	}

	/**
	 * A single filter is returned without extra parentheses and an empty list yields "".
	 * Otherwise, with AND and filters A, B, C, the loop builds "A", then "(A AND B)", then "((A
	 * AND B) AND C)".
	 */
	private String queryFiltersListToQuery(List<String> queryFilters, String rootOperator) {
		if (queryFilters.size() == 1) {
			return queryFilters.get(0);
		} else if (queryFilters.isEmpty()) {
			return "";
		} else {
			// Each further filter wraps everything before it in a new pair of parentheses
			StringBuilder query = new StringBuilder();
			for (int index = 0; index < queryFilters.size(); index++) {
				if (index != 0) {
					// Opening the parenthesis at the front is what makes each new filter close
					// over everything already built.
					query.insert(0, "(");
					query.append(MessageFormat.format(" {0} {1})", rootOperator, queryFilters.get(index)));
				} else {
					query.append(queryFilters.get(index));
				}
			}
			return query.toString();
		}
	}

	protected String createFilter(LogicalExpression expression) {
		return convertExpression(expression);
	}

	/**
	 * For example, Name EQUALS x gives (Name = "x"), while a Date NOT_EQUALS gives ((Date !=
	 * "...") OR (Date = "null")).
	 */
	protected String createFilter(AttributeCondition condition) {
		String field = formatField(condition.getField());
		String operator = getConditionalOperatorValue(condition);
		String value = formatValue(condition);
		String mainFilter = MessageFormat.format("({0} {1} {2})", field, operator, value);

		// The null-filter case needs a Date type and the empty-filter case needs a ValueWithLabel
		// type, so at most one applies.
		if (requiresAdditionalNullFilter(condition)) {
			return filterWithAdditionalNullFilter(mainFilter, field);
		} else if (requiresAdditionalEmptyFilter(condition, field)) {
			return filterWithAdditionalEmptyFilter(mainFilter, field, condition);
		} else {
			return mainFilter;
		}

	}

	private boolean requiresAdditionalNullFilter(AttributeCondition condition) {
		// A "not equals" on a date must also match unset dates.
		return condition.getOperator().equals(ConditionOperator.NOT_EQUALS)
				&& condition.getField().getType().equals(Date.class);
	}

	private String filterWithAdditionalNullFilter(String mainFilter, String field) {
		return MessageFormat.format("({0} OR ({1} = \"null\"))", mainFilter, field);
	}

	/**
	 * The prefix is checked on the formatted field, which equals the identity here because
	 * PersonHandle fields, the only ones given a suffix, fail the type test.
	 */
	private boolean requiresAdditionalEmptyFilter(AttributeCondition condition, String field) {
		// Empty/not-empty checks on single-value custom fields also compare against "null".
		return (condition.getOperator().equals(ConditionOperator.EMPTY) || condition.getOperator().equals(
				ConditionOperator.NOT_EMPTY))
				&& field.startsWith(CUSTOM_FIELD_PREFIX)
				&& condition.getField().getType().equals(ValueWithLabel.class);
	}

	/**
	 * For a custom field c_X with EMPTY this yields ((c_X = "") OR (c_X = "null")). With NOT_EMPTY
	 * it yields ((c_X != "") AND (c_X != "null")), so both blank and "null" count as empty.
	 */
	private String filterWithAdditionalEmptyFilter(String mainFilter, String field, AttributeCondition condition) {
		String extraEmptyFilter = MessageFormat.format("({0} {1} \"null\")", field,
				getConditionalOperatorValue(condition));
		String extraLogicalOperator = condition.getOperator().equals(ConditionOperator.EMPTY) ? "OR" : "AND";

		return MessageFormat.format("({0} {1} {2})", mainFilter, extraLogicalOperator, extraEmptyFilter);
	}

	protected String getConditionalOperatorValue(AttributeCondition condition) {
		ConditionOperator operator = condition.getOperator();
		// Fields whose component type is ValueWithLabel hold lists, so they use contains-style
		// operators instead of comparisons.
		if (isMultiValueWithLabelField(condition)) {
			return getMultiValueWithLabelConditionalOperatorValue(operator);
		} else {
			return getConditionalOperatorValue(operator);
		}
	}

	private boolean isMultiValueWithLabelField(AttributeCondition condition) {
		return Objects.equals(condition.getField().getComponentType(), ValueWithLabel.class);
	}

	protected String getConditionalOperatorValue(ConditionOperator operator) {
		switch (operator) {
		// EMPTY shares "=" with EQUALS and NOT_EMPTY shares "!=" with NOT_EQUALS; formatValue
		// supplies the empty value that makes the difference.
		case EMPTY: // empty: NULL or blank string
			return "=";
		case EQUALS:
			return "=";
		case NOT_EMPTY: // not empty: not NULL and not blank string
			return "!=";
		case NOT_EQUALS:
			return "!=";
		case CONTAINS:
			return CONTAINS_OPERATOR;
		case LESS_THAN:
			return "<";
		case GREATER_THAN:
			return ">";
		default:
			throw new IllegalArgumentException("Unsupported conditional operator:" + operator);
		}
	}

	/**
	 * A multi-value EMPTY becomes contains "null" and NOT_EMPTY becomes !contains "null". Any
	 * operator other than the three listed throws.
	 */
	private String getMultiValueWithLabelConditionalOperatorValue(ConditionOperator operator) {
		switch (operator) {
		case EMPTY:
			return CONTAINS_OPERATOR;
		case NOT_EMPTY:
			return NOT_CONTAINS_OPERATOR;
		case CONTAINS:
			return CONTAINS_OPERATOR;
		default:
			throw new IllegalArgumentException("Unsupported conditional operator:" + operator);
		}
	}

	/**
	 * Returns the Rally logical operator for the expression, "AND" or "OR".
	 */
	private String getOperatorForExpression(LogicalExpression expression) {
		String returnValue;
		if (expression instanceof LogicalExpression.AndExpression) {
			returnValue = "AND";
		} else if (expression instanceof LogicalExpression.OrExpression) {
			returnValue = "OR";
		} else {
			// Any LogicalExpression subclass other than And or Or is rejected.
			throw new IllegalArgumentException("Unknown expression type: " + expression.getClass().getSimpleName());
		}
		return returnValue;
	}

	private String formatValue(AttributeCondition condition) {
		String value;
		Field<?> field = condition.getField();
		Class<?> type = field.getType();

		// Empty checks come first, so EMPTY and NOT_EMPTY conditions never read
		// condition.getValue().
		if (condition.getOperator().equals(ConditionOperator.EMPTY)
				|| condition.getOperator().equals(ConditionOperator.NOT_EMPTY)) {
			value = formatEmptyValue(condition);
		} else if (Objects.equals(type, Date.class)) {
			value = formatDate(field, condition);
		} else if (Objects.equals(type, PersonHandle.class)) {
			value = formatPerson(condition);
		} else if (Objects.equals(type, ValueWithLabel.class)) {
			value = formatSingleValueWithLabel(condition);
		} else if (isMultiValueWithLabelField(condition)) {
			value = formatMultiValueWithLabel(condition);
		} else if (Objects.equals(type, Duration.class)) {
			value = formatDuration(condition);
		} else {
			// Other types use the value's string form; a null value becomes the text "null".
			value = String.valueOf(condition.getValue());
		}

		// Only Boolean values stay unquoted, e.g. (Blocked = true); every other value is wrapped
		// in double quotes.
		if (type.equals(Boolean.class)) {
			return value;
		} else {
			return MessageFormat.format("\"{0}\"", value);
		}
	}

	private String formatEmptyValue(AttributeCondition condition) {
		String value;

		Class<?> type = condition.getField().getType();
		// Date, Duration, Double and multi-value fields use "null", single ValueWithLabel fields
		// use "None" or "", and PersonHandle and every other type use "".
		if (RALLY_FIELD_TYPES_WHERE_NULL_IS_EMPTY_VALUE.contains(type) || isMultiValueWithLabelField(condition)) {
			value = "null";
		} else {
			if (Objects.equals(type, PersonHandle.class)) {
				value = "";
			} else if (Objects.equals(type, ValueWithLabel.class)) {
				value = getEmptyValueWithLabelValue(condition.getField());
			} else {
				value = "";
			}
		}
		return value;
	}

	private String formatField(Field<?> field) {
		// Fields listed as unsupported are rejected before any operator or value is formatted.
		if (RallySupportedFieldFilter.UNSUPPORTED_FIELDS_IDS.contains(field.getIdentity())) {
			throw new IllegalArgumentException(MessageFormat.format(
					"Unsupported field. The field {0} is not searchable.", field));
		} else if (Objects.equals(field.getType(), PersonHandle.class)) {
			// Person fields are compared by ".OID", which matches the PERSON_ID value that
			// formatPerson produces.
			return field.getIdentity() + ".OID";
		} else {
			return field.getIdentity();
		}
	}

	private String formatDate(Field<?> field, AttributeCondition condition) {
		String dateValue;
		// Planned-date fields are formatted by the planned-date converter; other dates use the
		// fixed pattern with a literal 'Z'.
		if (plannedDateConverter.isFeaturePlannedDate(field)) {
			dateValue = plannedDateConverter.toDateString(field, (Date) condition.getValue());
		} else {
			dateValue = RallyConstants.createDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(condition.getValue());
		}
		return dateValue;
	}

	private String formatPerson(AttributeCondition condition) {
		String value;
		Object valueObject = condition.getValue();

		PersonHandle personHandle = (PersonHandle) valueObject;
		// getAttributeChecked reads the person's ID attribute, and the value is cast without a
		// type check.
		value = String.valueOf(personHandle.getAttributeChecked(RallyFieldTemplates.PERSON_ID));
		return value;
	}

	private String formatSingleValueWithLabel(AttributeCondition condition) {
		ValueWithLabel valueWithLabel = (ValueWithLabel) condition.getValue();
		// A single labelled value is matched by its id, not its label.
		return formatValueWithLabel(condition.getField(), valueWithLabel.getId());
	}

	private String formatMultiValueWithLabel(AttributeCondition condition) {
		if (ValueWithLabel.class.equals(condition.getField().getComponentType())) {
			// Only the first element of the value list is used, and an empty list makes get(0)
			// throw.
			String objectId = ((ValueWithLabel) ((List<?>) condition.getValue()).get(0)).getId();
			String queryValue = MessageFormat.format("/allowedattributevalue/{0}", objectId);
			return formatValueWithLabel(condition.getField(), queryValue);
		} else {
			throw new IllegalArgumentException(MessageFormat.format(
					"Search expression {0} has invalid search value type.", condition));
		}
	}

	private String formatValueWithLabel(Field<?> field, String value) {
		// A missing property counts as false, and a present one is parsed with Boolean.valueOf.
		// For example, referencePath "/p", field c_X and value "5" give "/p/c_X/5".
		boolean requiresReferenceField = field.hasProperty(RallyConstants.REQUIRES_REFERENCE_PATH) ? Boolean
				.valueOf(field.getPropertyChecked(RallyConstants.REQUIRES_REFERENCE_PATH)) : false;

		if (requiresReferenceField) {
			return Joiner.on("/").join(referencePath, field.getIdentity(), value);
		} else {
			return value;
		}
	}

	/**
	 * Converts the duration value of the condition to hours.
	 */
	@VisibleForTesting
	String formatDuration(AttributeCondition condition) {
		// Durations are sent as decimal hours: 90 minutes gives "1.5" and 60 minutes gives "1.0".
		Object hours = condition.getValue();
		if (hours instanceof Duration) {
			long minutes = ((Duration) hours).getAsMinutes();
			return String.valueOf(minutes / 60.0);
		} else {
			throw new IllegalArgumentException(MessageFormat.format(
					"Attribute condition {0} should have value of type Duration", condition));
		}
	}

	private String getEmptyValueWithLabelValue(Field<?> field) {
		return RALLY_FIELD_IDS_WHERE_NONE_IS_EMPTY_VALUE.contains(field.getIdentity()) ? "None"
				: "";
	}
}
