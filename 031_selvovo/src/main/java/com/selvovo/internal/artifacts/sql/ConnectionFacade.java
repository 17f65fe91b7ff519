/*
 * Lets a connection proxy report whether it holds an underlying connection yet, and return it.
 */
package com.selvovo.internal.artifacts.sql;

import java.sql.Connection;

interface ConnectionFacade {
	Connection getDelegate();

	boolean hasDelegate();
}
