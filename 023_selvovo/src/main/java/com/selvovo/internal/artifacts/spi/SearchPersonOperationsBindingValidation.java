/*
 * Validates SearchPersonOperation and ListPersonsOperation bindings as one pool across both SPI
 * classes, throwing IllegalStateException when the pool breaks a rule. An empty pool passes, a
 * single binding must be unconditional, and two or more bindings must all be conditional. A
 * binding counts as conditional when it carries a ProxyCondition, either directly or as a member
 * of a top-level OR condition. Error messages list simple operation names in sorted order.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OrOperationCondition;
import com.selvovo.internal.artifacts.binding.ProxyCondition;

import java.text.MessageFormat;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SearchPersonOperationsBindingValidation {

	static void validateBindings(final Set<OperationBinding> bindings) {
		Set<OperationBinding> searchPersonOperationBindings = bindingsForSearchPersonOperations(bindings);
		// For example, one SearchPerson binding plus one ListPersons binding form a pool of two,
		// so both must be conditional even though their classes differ.
		if (hasSingleSearchPersonOperation(searchPersonOperationBindings)) {
			checkSingleNonConditionalBinding(searchPersonOperationBindings);
		} else if (hasMultipleSearchPersonOperations(searchPersonOperationBindings)) {
			checkMultipleBindingsAreAllConditional(searchPersonOperationBindings);
		}
	}

	private static Set<OperationBinding> bindingsForSearchPersonOperations(final Set<OperationBinding> bindings) {
		// The input is a Set, so the filtered result keeps one entry per distinct binding.
		return bindings.stream().filter(SearchPersonOperationsBindingValidation::isSearchPersonOperationBinding)
				.collect(Collectors.toSet());
	}

	private static boolean isSearchPersonOperationBinding(final OperationBinding binding) {
		Class<?> spiClass = binding.getSpiClass();
		return spiClass.equals(SearchPersonOperation.class) || spiClass.equals(ListPersonsOperation.class);
	}

	private static boolean hasSingleSearchPersonOperation(final Set<OperationBinding> searchPersonOperationBindings) {
		return searchPersonOperationBindings.size() == 1;
	}

	private static boolean hasMultipleSearchPersonOperations(final Set<OperationBinding> searchPersonOperationBindings) {
		return searchPersonOperationBindings.size() > 1;
	}

	private static void checkSingleNonConditionalBinding(final Set<OperationBinding> searchPersonOperationBindings) {
		// findAny returns a conditional binding if one exists; in a one-member pool that is either
		// the member itself or nothing.
		Optional<OperationBinding> conditionalBinding = getAnyConditionalBinding(searchPersonOperationBindings);

		if (conditionalBinding.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"{0} is marked as @ConditionalOperation but is the only possible operation supporting searchPerson ({1}, {2})",
					conditionalBinding.get().getOperationClass().getSimpleName(), SearchPersonOperation.class.getSimpleName(),
					ListPersonsOperation.class.getSimpleName()));
		}
	}

	private static Optional<OperationBinding> getAnyConditionalBinding(
			final Set<OperationBinding> searchPersonOperationBindings) {
		return searchPersonOperationBindings.stream().filter(SearchPersonOperationsBindingValidation::isConditional)
				.findAny();
	}

	private static void checkMultipleBindingsAreAllConditional(
			final Set<OperationBinding> searchPersonOperationBindings) {

		String unconditionalSearchOperationNames = getUnconditionalOperationNames(searchPersonOperationBindings);

		// An empty name list means every binding is conditional; otherwise the message shows all
		// bound names and then the unconditional ones.
		if (!unconditionalSearchOperationNames.isEmpty()) {
			String boundSearchOperationNames = getOperationNames(searchPersonOperationBindings);
			throw new IllegalStateException(MessageFormat.format(
					"Only a subset of operations supporting searchPerson are conditional. Of all bound operations ({0}), these operations are unconditional: {1}",
					boundSearchOperationNames, unconditionalSearchOperationNames));
		}
	}

	private static String getUnconditionalOperationNames(final Set<OperationBinding> searchPersonOperationBindings) {
		// Names are sorted so the message stays the same whatever order the set iterates in.
		return searchPersonOperationBindings.stream().filter(binding -> !isConditional(binding))
				.map(binding -> binding.getOperationClass().getSimpleName())
				.sorted()
				.collect(Collectors.joining(", "));
	}

	/**
	 * Lists every bound operation, conditional or not, for the error message.
	 */
	private static String getOperationNames(
			final Set<OperationBinding> searchPersonOperationBindings) {
		return searchPersonOperationBindings.stream()
				.map(binding -> binding.getOperationClass().getSimpleName())
				.sorted()
				.collect(Collectors.joining(", "));
	}

	/**
	 * Unlike the per-class check, an OR condition counts only if one of its direct members is a
	 * ProxyCondition, and deeper ORs are not opened. For example, OR(proxy, x) is conditional,
	 * while OR(x, y) is not.
	 */
	private static boolean isConditional(final OperationBinding binding) {
		return binding.getConditions().stream()
				.flatMap(c -> {
					if (c instanceof OrOperationCondition) {
						return ((OrOperationCondition) c).getConditions().stream();
					}
					return Stream.of(c);
				})
				.anyMatch(c -> (c instanceof ProxyCondition));
	}

}
