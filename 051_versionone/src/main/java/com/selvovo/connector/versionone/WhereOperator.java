/*
 * Maps six comparison operators to their symbol strings, which asStringOperator returns to callers
 * within this package.
 */
package com.selvovo.connector.versionone;

public enum WhereOperator {
	EQUALS("="), NOT_EQUALS("!="), LESS_THAN("<"), NOT_GREATER_THAN("<="), GREATER_THAN(">"), NOT_LESS_THAN(">=");
	
	String value;
	
	WhereOperator(String value) {
		this.value = value;
	}
	
	String asStringOperator() {
		return this.value;
	}
}
