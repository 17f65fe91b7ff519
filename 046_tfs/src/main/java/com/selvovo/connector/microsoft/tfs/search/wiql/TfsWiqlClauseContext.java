package com.selvovo.connector.microsoft.tfs.search.wiql;

/**
 * Enum for the different contexts the clauses in the WIQL can be in.
 */
enum TfsWiqlClauseContext {
	/**
	 * Listed in the order the clauses appear in WIQL. The parser only moves forward through them,
	 * and POST_ORDER_BY holds trailing MODE/ASOF text.
	 */
	SELECT, FROM, WHERE, ORDER_BY, POST_ORDER_BY;
}
