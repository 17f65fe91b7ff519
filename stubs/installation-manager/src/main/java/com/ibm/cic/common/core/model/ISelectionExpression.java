/*
 * Stand-in for IBM Installation Manager's com.ibm.cic.common.core.model.ISelectionExpression (not served): an
 * expression the agent evaluates, e.g. as an install prerequisite, in an evaluation context.
 */
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {

	/** The context the agent evaluates an expression in; the agent's one also adapts to IAgent and IAgentJob[]. */
	interface EvaluationContext {
	}

	IStatus evaluate(EvaluationContext context);
}
