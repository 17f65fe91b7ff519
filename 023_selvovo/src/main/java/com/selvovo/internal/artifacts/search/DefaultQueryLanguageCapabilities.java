package com.selvovo.internal.artifacts.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.LogicalExpressionCapabilities;
import com.selvovo.artifacts.search.QueryLanguageCapabilities;
import com.selvovo.artifacts.spi.search.OperatorCapabilities;

import java.util.Map;

/**
 * Represents the capabilities of an artifact connector with respect to search queries.
 * 
 * The intended use is to instantiate this in the service provider class to define capabilities.
 * 
 */
public class DefaultQueryLanguageCapabilities extends QueryLanguageCapabilities {

	/**
	 * Maps each searchable field to the operators it supports; the logical expression capabilities
	 * and the modification order flag are handed to the base class unchanged.
	 */
	public DefaultQueryLanguageCapabilities(Map<Field<?>, OperatorCapabilities> fieldsMap,
			LogicalExpressionCapabilities capabilities, boolean supportsModificationOrder) {
		super(fieldsMap, capabilities, supportsModificationOrder);
	}

}
