/*
 * Lets callers read results from any response type, and the wildcard allows narrower list types.
 */
package com.selvovo.connector.rally.model;

import java.util.List;

public interface HasResults<T> {
	List<? extends T> getQueryResults();
}
