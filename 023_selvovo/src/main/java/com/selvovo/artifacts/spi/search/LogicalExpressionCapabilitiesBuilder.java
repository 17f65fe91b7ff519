/*
 * Collects the AND, OR and nesting-limit settings one call at a time and passes them to
 * DefaultLogicalExpressionCapabilities in create.
 */
package com.selvovo.artifacts.spi.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.search.LogicalExpressionCapabilities;
import com.selvovo.internal.artifacts.search.DefaultLogicalExpressionCapabilities;

/**
 * Builder for implementations of {@link LogicalExpressionCapabilities}.
 *
 */
@NoExtend
public class LogicalExpressionCapabilitiesBuilder {

	/**
	 * Both flags stay false and nestingLimit stays 0 unless the matching method is called before
	 * create.
	 */
	private boolean supportsOr;
	private boolean supportsAnd;
	private int nestingLimit;

	public LogicalExpressionCapabilitiesBuilder supportsAnd() {
		supportsAnd = true;
		return this;
	}

	public LogicalExpressionCapabilitiesBuilder supportsOr() {
		supportsOr = true;
		return this;
	}

	public LogicalExpressionCapabilitiesBuilder nestingLimit(int nestingLimit) {
		// Rejects 0 and negative values, so the smallest accepted limit is 1.
		Preconditions.checkArgument(nestingLimit > 0, "nestingLimit must be > 0");
		this.nestingLimit = nestingLimit;
		return this;
	}

	public LogicalExpressionCapabilities create() {
		return new DefaultLogicalExpressionCapabilities(supportsAnd, supportsOr, nestingLimit);
	}
}
