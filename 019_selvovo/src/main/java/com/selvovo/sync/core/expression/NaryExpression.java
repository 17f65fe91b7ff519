/*
 * Combines a list of child expressions with one logical operator, evaluating the children in order
 * and stopping at the first one that settles the result. Validate checks the operand count against
 * the operator's arity. It then validates every operand and adds any non-OK status to its own, so
 * nested errors surface through a single MultiStatus.
 */
package com.selvovo.sync.core.expression;

import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

public class NaryExpression extends Expression {

	private List<Expression> operands = new ArrayList<Expression>();
	private LogicalOperator operator = null;

	@Override
	public boolean evaluate(TaskAttribute attribute) {

		for (Expression expression : operands) {

			boolean operandResult = expression.evaluate(attribute);

			// AND stops at the first false and OR at the first true, while NOT returns true at the
			// first false operand; with a single operand, NOT is plain negation.
			switch (operator) {
			case AND:
				if (!operandResult) {
					return false;
				}
				break;
			case OR:
				if (operandResult) {
					return true;
				}
				break;
			case NOT:
				if (!operandResult) {
					return true;
				}
				break;
			default:
				throw new IllegalStateException(operator.name());
			}
		}

		// Reached only when no operand settled the result: AND with all operands true gives true,
		// while OR and NOT give false. With no operands at all, AND yields true and the others
		// yield false.
		if (operator == LogicalOperator.AND) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IStatus validate() {
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		if (operands.isEmpty()) {
			multiStatus.add(new ValidationStatus(this, "Must specify at least one expression"));
		} else if (operator == null) {
			multiStatus.add(new ValidationStatus(this, "Must specify an operation"));
		} else if (operands.size() == 1 && !operator.isUnary()) {
			// A single operand for a binary operator is only a warning, since for example (and x)
			// evaluates the same as x alone.
			multiStatus
					.add(new ValidationStatus(this, IStatus.WARNING, NLS.bind(
							"Operation \"{0}\" expects more than one operand", operator.toString())));
		} else if (operator.isUnary() && operands.size() != 1) {
			multiStatus.add(new ValidationStatus(this, NLS.bind("Operation \"{0}\" expects a single operand",
					operator.toString())));
		} else {
			switch (operator) {
			case AND:
			case OR:
			case NOT:
				break;
			default:
				multiStatus.add(new ValidationStatus(this, NLS.bind(
						"\"{0}\" is not supported as an n-ary operation", operator.toString())));
			}
		}
		for (Expression operand : operands) {
			IStatus status = operand.validate();
			if (!status.isOK()) {
				multiStatus.add(status);
			}
		}
		return multiStatus;
	}

	public List<Expression> getOperands() {
		return operands;
	}

	public void setOperands(List<Expression> operands) {
		this.operands = operands;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public void setOperator(LogicalOperator operator) {
		this.operator = operator;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (Expression operand : operands) {
			if (s.length() > 0) {
				s.append(", ");
			}
			s.append(operand);
		}

		StringBuilder sb = new StringBuilder().append('(').append(operator.name().toLowerCase()).append(' ');
		sb.append(s);
		sb.append(')');
		return sb.toString();
	}
}
