/*
 * Records one throwable raised while instantiating SPI classes, together with the locator it came
 * from, for reporting through getFailures.
 */
package com.selvovo.internal.artifacts.instantiator;

import com.google.common.base.MoreObjects;

public class SpiClassInstantiationFailure {

	private final Throwable cause;
	private final SpiClassLocator source;

	SpiClassInstantiationFailure(final Throwable cause, final SpiClassLocator source) {
		this.cause = cause;
		this.source = source;
	}

	public Throwable getCause() {
		return this.cause;
	}

	SpiClassLocator getSource() {
		return this.source;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("cause", this.cause).add("source", this.source).toString();
	}
}
