/*
 * Contract for GitHub models that convert to a ValueWithLabel and expose a label.
 */
package com.selvovo.connector.github.issues.model;

import com.selvovo.artifacts.types.ValueWithLabel;

public interface IGithubValueWithLabel {
	ValueWithLabel toValueWithLabel();

	String getLabel();
}
