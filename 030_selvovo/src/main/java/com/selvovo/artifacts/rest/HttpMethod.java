/*
 * Enumerates seven standard HTTP request methods, from GET through OPTIONS.
 */
package com.selvovo.artifacts.rest;

public enum HttpMethod {
	GET, POST, HEAD, PUT, DELETE, PATCH, OPTIONS
}
