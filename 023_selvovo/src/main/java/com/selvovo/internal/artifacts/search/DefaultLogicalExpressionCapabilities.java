package com.selvovo.internal.artifacts.search;

import com.selvovo.artifacts.search.LogicalExpressionCapabilities;

/**
 * Represents the capabilities of an artifact connector with respect to logical expressions.
 * 
 * The intended use is to instantiate this in the service provider class to define capabilities.
 * 
 */
public class DefaultLogicalExpressionCapabilities extends LogicalExpressionCapabilities {

	/**
	 * Passes the flags and nesting limit unchanged to the base class; this type adds no state of
	 * its own.
	 */
	public DefaultLogicalExpressionCapabilities(boolean supportsAnd, boolean supportsOr, int nestingLimit) {
		super(supportsAnd, supportsOr, nestingLimit);
	}

}
