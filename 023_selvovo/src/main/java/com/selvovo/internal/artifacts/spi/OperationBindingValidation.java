/*
 * Rejects, with IllegalStateException, operation bindings whose conditions are inconsistent.
 * Bindings are grouped by SPI class. For classes other than SearchPersonOperation and
 * ListPersonsOperation they are grouped again by their remaining conditions, and in each group a
 * lone conditional binding, or a mix of conditional and unconditional ones, is an error. The two
 * search classes are then checked by SearchPersonOperationsBindingValidation. An empty set passes.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OperationClassCondition;
import com.selvovo.internal.artifacts.binding.OrOperationCondition;
import com.selvovo.internal.artifacts.binding.ProxyCondition;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class OperationBindingValidation {

	/**
	 * Verifies that all operation supporting a feature are either all conditional or all unconditional.
	 * 
	 * @throws IllegalStateException
	 *             if the constraint is violated
	 */
	public static <T> void validateConditionalBindings(final Set<OperationBinding> bindings) {
		// Non-search bindings are checked first, so their errors are thrown before any search
		// binding is examined.
		validateNonSearchPersonOperationBindings(bindings);
		SearchPersonOperationsBindingValidation.validateBindings(bindings);
	}

	/**
	 * Validates conditionals bindings for any operation that is not about operations related to searchPerson
	 */
	private static void validateNonSearchPersonOperationBindings(final Set<OperationBinding> bindings) {
		final ListMultimap<Class<?>, OperationBinding> bindingsByType = Multimaps.index(bindings, b -> b.getSpiClass());
		for (final Map.Entry<Class<?>, Collection<OperationBinding>> e : bindingsByType.asMap().entrySet()) {
			// The search classes are skipped here because they are validated together as one pool,
			// not per class.
			if (!isSearchPersonOperation(e.getKey())) {
				checkAllBindingsAreConditional(e);
			}
		}
	}

	private static boolean isSearchPersonOperation(final Class<?> spiClass) {
		return SearchPersonOperation.class.equals(spiClass) || ListPersonsOperation.class.equals(spiClass);
	}

	private static void checkAllBindingsAreConditional(
			final Map.Entry<Class<?>, Collection<OperationBinding>> e) {
		// Group bindings by conditions (ignoring conditions on the operation itself)
		final Map<Set<OperationCondition>, List<OperationBinding>> bindingsByCondition = e.getValue().stream()
				.collect(Collectors.groupingBy(equalConditions()));

		for (final List<OperationBinding> operationBindings : bindingsByCondition.values()) {
			// A binding counts as conditional when one of its top-level conditions is a
			// ProxyCondition or an OrOperationCondition. For example, a group of three bindings
			// where two carry a ProxyCondition gives a count of 2.
			final Long numberOfConditionalBindings = operationBindings.stream()
					.filter(b -> b.getConditions().stream().anyMatch(c -> (c instanceof ProxyCondition)
							|| (c instanceof OrOperationCondition)))
					.collect(Collectors.counting());
			checkOnlySingleBinding(e.getKey(), operationBindings, numberOfConditionalBindings);
			checkAllBindingsAreConditional(e.getKey(), operationBindings, numberOfConditionalBindings);
		}
	}

	/**
	 * Builds the grouping key: OR conditions are opened one level into their members, class and
	 * proxy conditions are dropped, and the rest forms a set, so order and duplicates do not
	 * change the key.
	 */
	private static Function<? super OperationBinding, ? extends Set<OperationCondition>> equalConditions() {
		return b -> b.getConditions().stream()
				.flatMap(c -> {
					if (c instanceof OrOperationCondition) {
						return ((OrOperationCondition) c).getConditions().stream();
					}
					return Stream.of(c);
				})
				.filter(c -> !(c instanceof OperationClassCondition))
				.filter(c -> !(c instanceof ProxyCondition))
				.collect(Collectors.toSet());
	}

	/**
	 * If only a single binding is bound to a conditional operation, it doesn't make sense to make it only used if the
	 * connector supports the given feature.
	 */
	private static <T> void checkOnlySingleBinding(final Class<?> spiClass,
			final Collection<OperationBinding> operationBindings,
			final Long numberOfConditionalBindings) {
		// Only a group of exactly one binding that is itself conditional fails; a group of one
		// unconditional binding (count 0) passes.
		if ((numberOfConditionalBindings) == 1 && operationBindings.size() == 1) {
			throw new IllegalStateException(MessageFormat.format(
					"{0} is marked as @ConditionalOperation but is the only possible operation for operation {1}",
					operationBindings.iterator().next().getOperationClass().getSimpleName(), spiClass.getSimpleName()));
		}

	}

	private static <T> void checkAllBindingsAreConditional(final Class<?> spiClass,
			final Collection<OperationBinding> operationBindings,
			final Long numberOfConditionalBindings) {
		// Fails on a partial mix: a count of 2 in a group of three bindings throws, while a count
		// of 0 or 3 passes.
		if (numberOfConditionalBindings > 0 && numberOfConditionalBindings != operationBindings.size()) {
			// The message lists, sorted, the bindings with no top-level ProxyCondition. The
			// SPI-class filter matches every binding, since each group already shares one class.
			throw new IllegalStateException(
					MessageFormat.format(
							"Only some operations of the same type {0} are conditional. Found operations without condition: {1}",
							spiClass.getSimpleName(),
							operationBindings.stream()
									.filter(b -> b.getSpiClass().equals(spiClass))
									.filter(b -> b.getConditions().stream().allMatch(c -> !(c instanceof ProxyCondition)))
									.map(b -> b.getOperationClass())
									.map(o -> o.getSimpleName())
									.sorted()
									.collect(Collectors.joining(", "))));
		}
	}

}
