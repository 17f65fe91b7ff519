/*
 * Delta between an edited transition and its original; the package-private constructor means only
 * this package, such as TransitionBuilder.toDelta, creates one.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.EntityDelta;

public class TransitionDelta extends EntityDelta<Transition> {

	TransitionDelta(Transition transition, Transition original) {
		super(transition, original);
	}

	public Transition toTransition() {
		return getEntity();
	}
}
