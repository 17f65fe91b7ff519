/*
 * Lists the kinds of value a task attribute can hold.
 */
package com.selvovo.htl.server.core;

public enum AttributeType {
	TEXT, RICH_TEXT, SINGLE_SELECT, MULTI_SELECT, LONG_TEXT, LONG_RICH_TEXT, LONG_HTML_TEXT, TIMESTAMP, DATE, TASK_REFERENCE, BOOLEAN, INTEGER, LONG, DOUBLE, OPERATION, PERSON, URL, DURATION, CCLIST, CCTEXT;

	/**
	 * True only for SINGLE_SELECT and MULTI_SELECT; every other constant returns false.
	 */
	public boolean hasOptions() {
		return this == SINGLE_SELECT || this == MULTI_SELECT;
	}
}
