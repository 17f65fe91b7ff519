/*
 * Orders conditions so that context-aware ones sort before all others, unwrapping a ProxyCondition
 * to the condition class it stands for. All other pairs compare as equal, so a stable sort keeps
 * their input order.
 */
package com.selvovo.internal.artifacts.binding;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.conditional.OperationCondition;

import java.util.Comparator;

import org.eclipse.jdt.annotation.Nullable;

class OperationConditionComparator implements Comparator<OperationCondition> {

	@Override
	public int compare(@Nullable OperationCondition o1, @Nullable OperationCondition o2) {
		Class<? extends OperationCondition> c1 = getRealConditionClass(o1);
		Class<? extends OperationCondition> c2 = getRealConditionClass(o2);

		final boolean c1IsContext = ContextAwareCondition.class.isAssignableFrom(c1);
		final boolean c2IsContext = ContextAwareCondition.class.isAssignableFrom(c2);

		if (c1IsContext && !c2IsContext) {
			return -1;
		} else if (!c1IsContext && c2IsContext) {
			return 1;
		} else {
			return 0;
		}
	}

	private Class<? extends OperationCondition> getRealConditionClass(@Nullable OperationCondition condition) {
		// A ProxyCondition is itself context-aware, so without this unwrap every
		// annotation-declared condition would sort first.
		if (condition instanceof ProxyCondition) {
			return ((ProxyCondition) condition).getRealConditionClass();
		}
		return Preconditions.checkNotNull(condition).getClass();
	}

}
