package com.selvovo.artifacts.search;

import com.google.common.base.Preconditions;
import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.exceptions.UnsupportedCapabilityException;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builder for {@link QueryLanguageSearchDefinition}s which supports the complex expression logic of queries.
 *               <p>
 *               The builder will validate until {@link #create()} is called. Once created, the builder may continue to
 *               be modified and recreated.
 *               <p>
 *               A {@link UnsupportedCapabilityException} will be thrown if the builder is asked to construct an invalid
 *               expression given the {@link QueryLanguageCapabilities}.
 */
@NoExtend
public class QueryLanguageSearchDefinitionBuilder {

	private final ArtifactSchemaScope scope;
	private final QueryLanguageCapabilities capabilities;

	/**
	 * Null until setExpression or setOnlyCondition succeeds, and create() fails until then.
	 */
	@Nullable
	private LogicalExpression expression;

	protected QueryLanguageSearchDefinitionBuilder(ArtifactSchemaScope scope,
			QueryLanguageCapabilities capabilities) {
		this.scope = scope;
		this.capabilities = capabilities;
	}

	public QueryLanguageCapabilities getCapabilities() {
		return capabilities;
	}

	/**
	 * Change the root expression of this builder.
	 * 
	 * @param expression
	 *            to set as the root.
	 * @return this
	 */
	public QueryLanguageSearchDefinitionBuilder setExpression(LogicalExpression expression) {
		Preconditions.checkNotNull(expression, "Must provide an expression");
		// Validation runs before the assignment, so a rejected expression leaves the previous root
		// unchanged.
		validate(expression);
		this.expression = expression;
		return this;
	}

	/**
	 * Convenience method which is a short-hand for setting the root expression to a single condition expression. The
	 * given condition may be wrapped in convenience expression if the connector doesn't actually support both "and" and
	 * "or" expressions. If the capability doesn't support "and", then it is wrapped in an "or", otherwise it is an "and".
	 * 
	 * @param condition
	 *            to set as the root expression.
	 * @return this
	 */
	public QueryLanguageSearchDefinitionBuilder setOnlyCondition(AttributeCondition condition) {
		Preconditions.checkNotNull(condition, "Must provide an attribute condition");
		// Only the condition is validated here. The wrapper below is not checked against
		// capabilities, and an "and" is built even if neither "and" nor "or" is supported.
		validateAttributeCondition(condition);
		if (!capabilities.getExpressionCapabilities().isAndSupported()) {
			expression = LogicalExpressionBuilder.or().add(condition).create();
		} else {
			expression = LogicalExpressionBuilder.and().add(condition).create();
		}
		return this;

	}

	/**
	 * Create a new {@link QueryLanguageSearchDefinition} from this builder.
	 * 
	 * @return new QueryLanguageSearchDefinition
	 */
	public QueryLanguageSearchDefinition create() {
		// Fails with this message if neither setter has been called.
		Preconditions.checkNotNull(expression, "No root expression was set via setExpression");
		return new QueryLanguageSearchDefinition(expression, scope, capabilities);
	}

	/**
	 * Basic validate of the expressions. Not comprehensive, but covers the major issues.
	 */
	private void validate(LogicalExpression logicalExpression) {
		// The root expression is depth 0.
		validate(logicalExpression, 0);
	}

	/**
	 * Validate an expression at the given depth.
	 */
	private void validate(LogicalExpression logicalExpression, int currentDepth) {
		validateExpression(logicalExpression, currentDepth);
		List<SearchExpression> expressions = logicalExpression.getExpressions();
		for (SearchExpression searchExpression : expressions) {
			if (searchExpression instanceof AttributeCondition) {
				validateAttributeCondition((AttributeCondition) searchExpression);
			} else {
				// Any child that is not an AttributeCondition is assumed to be a
				// LogicalExpression. Another SearchExpression type fails with ClassCastException.
				validate((LogicalExpression) searchExpression, currentDepth + 1);
			}
		}
	}

	/**
	 * Validate a {@link LogicalExpression}.
	 */
	private void validateExpression(LogicalExpression logicalExpression, int currentDepth) {
		LogicalExpressionCapabilities expressionCapabilities = capabilities.getExpressionCapabilities();
		if (logicalExpression instanceof LogicalExpression.OrExpression) {
			if (!expressionCapabilities.isOrSupported()) {
				throw new UnsupportedCapabilityException("OR expressions are not supported by this connector.");
			}
		}

		if (logicalExpression instanceof LogicalExpression.AndExpression) {
			if (!expressionCapabilities.isAndSupported()) {
				throw new UnsupportedCapabilityException("AND expressions are not supported by this connector.");
			}
		}

		// Depth counts levels below the root. With a limit of 1, the root's direct sub-expressions
		// (depth 1) pass, and a sub-expression inside one of them (depth 2) throws.
		if (currentDepth > expressionCapabilities.getNestingLimit()) {
			throw new UnsupportedCapabilityException(
					MessageFormat.format("Sub expression nesting has a limit of {0} but was exceeded with {1}.",
							expressionCapabilities.getNestingLimit(), currentDepth));
		}
	}

	/**
	 * Validate a {@link AttributeCondition}.
	 */
	private void validateAttributeCondition(AttributeCondition condition) {

		Field<?> field = condition.getField();
		ConditionOperator operator = condition.getOperator();
		// Two separate checks apply. The operator must accept the field's value type, and the
		// connector must also list that operator for this particular field.
		TypeToken<?> token = SchemaValidations.getFieldTypeToken(field);
		if (!operator.isSupportedType(token)) {
			throw new UnsupportedCapabilityException(
					MessageFormat.format("Operator {0} is not supported for field type {1}.", operator, token));
		}
		List<ConditionOperator> supportedOperators = capabilities.getSupportedOperators(field);
		if (!supportedOperators.contains(operator)) {
			throw new UnsupportedCapabilityException(
					MessageFormat.format("Operator {0} is not supported for field {1}.", operator, field.logIdentity()));
		}
	}
}
