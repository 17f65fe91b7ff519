/*
 * Builds the set of conditions that an operation class declares through annotations. It walks from
 * the given class up the superclass chain until it reaches Operation. Along the way it gathers one
 * ProxyCondition for each single @ConditionalOperation and one OrOperationCondition for each
 * @ConditionalOperations container. If any class in that chain carries @NotConditional while
 * conditions were found, it throws instead of returning them.
 */
package com.selvovo.internal.artifacts.binding;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperations;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.artifacts.spi.conditional.OperationCondition;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class OperationConditionCollector {
	private final Class<? extends Operation<?>> operationClass;

	public OperationConditionCollector(Class<? extends Operation<?>> operationClass) {
		this.operationClass = Preconditions.checkNotNull(operationClass, "Must provide an operationClass");
	}

	public Set<OperationCondition> collectFromAnnotations() {
		ImmutableSet.Builder<OperationCondition> conditions = ImmutableSet.builder();
		Class<?> implClass = operationClass;
		// Holds the nearest class in the chain marked @NotConditional; the null check keeps the
		// first one found, so the error names the class closest to operationClass.
		Class<?> notConditionalClass = null;
		while (!implClass.equals(Operation.class)) {
			Set<OperationCondition> collectFromAnnotations = collectFromAnnotations(implClass);
			conditions.addAll(collectFromAnnotations);
			if (implClass.isAnnotationPresent(NotConditional.class) && (notConditionalClass == null)) {
				notConditionalClass = implClass;
			}
			implClass = implClass.getSuperclass();
		}

		// Example: a subclass annotated @ConditionalOperation whose superclass is @NotConditional
		// reaches here with one condition and throws, naming both simple names.
		if (notConditionalClass != null && !conditions.build().isEmpty()) {
			throw new IllegalStateException(MessageFormat.format("{0} is marked as @ConditionalOperation but {1} is @NotConditional",
					operationClass.getSimpleName(), notConditionalClass.getSimpleName()));
		}
		return conditions.build();
	}

	private Set<OperationCondition> collectFromAnnotations(Class<?> implClass) {
		Set<OperationCondition> conditions = new HashSet<>();
		conditions.addAll(collectConditionAnnotation(implClass));
		conditions.addAll(collectRepeatedAnnotations(implClass));
		return conditions;
	}

	private Set<OperationCondition> collectConditionAnnotation(Class<?> operationClass) {
		ConditionalOperation annotation = operationClass.getAnnotation(ConditionalOperation.class);
		if (annotation != null) {
			Class<? extends OperationCondition> conditionClass = annotation.value();
			return Collections.<OperationCondition> singleton(new ProxyCondition(conditionClass));
		}
		return Collections.emptySet();
	}

	/**
	 * Each container annotation becomes a single OR of its listed conditions, so the repeated
	 * annotations on one class mean any-of rather than all-of; the returned set has zero or one
	 * element.
	 */
	private Set<OperationCondition> collectRepeatedAnnotations(Class<?> operationClass) {
		Set<OperationCondition> compositeConditions = new HashSet<>();
		ConditionalOperations repeatedAnnotation = operationClass.getAnnotation(ConditionalOperations.class);
		if (repeatedAnnotation != null) {
			ConditionalOperation[] annotations = repeatedAnnotation.value();
			Set<OperationCondition> conditions = new HashSet<>();
			for (ConditionalOperation condition : annotations) {
				conditions.add(new ProxyCondition(condition.value()));
			}
			compositeConditions.add(new OrOperationCondition(conditions));
		}
		return compositeConditions;
	}
}
