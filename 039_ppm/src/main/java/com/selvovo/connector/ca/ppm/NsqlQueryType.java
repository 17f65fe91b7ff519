/*
 * Chooses between the retrieve and search form of each query ID.
 */
package com.selvovo.connector.ca.ppm;

public enum NsqlQueryType {
	RETRIEVE, SEARCH
}
