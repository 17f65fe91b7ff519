/*
 * Holds the condition operators a field supports. The static supports factories check that the
 * list is non-null, non-empty and has no null entries before constructing. Equality and hashing
 * treat the operators as a set, so neither order nor duplicates matter.
 */
package com.selvovo.artifacts.spi.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.search.ConditionOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents the operators supported for a particular field
 *
 */
public class OperatorCapabilities {

	private final List<ConditionOperator> supportedOperators;

	/**
	 * The separate first parameter means at least one operator must be passed.
	 */
	public static OperatorCapabilities supports(ConditionOperator operator, ConditionOperator... remainingOperators) {
		return supports(asList(operator, remainingOperators));
	}

	public static OperatorCapabilities supports(List<ConditionOperator> operators) {
		validateOperators(operators);
		return new OperatorCapabilities(operators);
	}

	private static void validateOperators(List<ConditionOperator> operators) {
		Preconditions.checkNotNull(operators, "operators must not be null");
		Preconditions.checkArgument(!operators.isEmpty(), "operators must not be empty");
		com.selvovo.internal.artifacts.Preconditions.checkNonNullElements(operators, "operator must not be null");
	}

	private static List<ConditionOperator> asList(ConditionOperator operator,
			ConditionOperator[] remainingOperators) {
		// The first operator goes ahead of the rest, so the list keeps the order the caller gave.
		List<ConditionOperator> operators = new ArrayList<ConditionOperator>();
		operators.add(operator);
		operators.addAll(Arrays.asList(remainingOperators));
		return operators;
	}

	/**
	 * Package-private and unchecked, so it relies on callers passing a list that is already valid.
	 */
	OperatorCapabilities(List<ConditionOperator> supportedOperators) {
		this.supportedOperators = supportedOperators;
	}

	/**
	 * Returns the stored list itself.
	 */
	public List<ConditionOperator> getSupportedOperators() {
		return supportedOperators;
	}

	/**
	 * Operators are compared regardless of order.
	 */
	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == null) {
			return false;
		}
		// A subclass instance never equals a plain OperatorCapabilities, even with the same
		// operators.
		if (!getClass().equals(obj.getClass())) {
			return false;
		}
		// Both sides become sets, so a list [A, B, A] equals a list [B, A].
		return Objects.equals(
				new HashSet<ConditionOperator>(supportedOperators),
				new HashSet<ConditionOperator>(
						((OperatorCapabilities) obj).supportedOperators));
	}

	@Override
	public int hashCode() {
		// Hashes the same set that equals compares, so two equal instances get the same hash code.
		return Objects.hash(getClass(), new HashSet<ConditionOperator>(supportedOperators));
	}
}
