/*
 * Operators for OSLC where conditions. toString returns the literal operator text, and IN includes
 * a leading space.
 */
package com.selvovo.connector.ibm.jazz.oslc.search;

/**
 * OSLC-supported where conditions
 * 
 */
public enum OslcWhereOperator {
	EQUALS("="), NOT_EQUALS("!="), LESS_THAN("<"), NOT_GREATER_THAN("<="), GREATER_THAN(">"), NOT_LESS_THAN(">="), IN(
			" in");

	String value;

	OslcWhereOperator(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}

}
