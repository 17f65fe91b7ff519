package com.selvovo.server.oslc.adapter.core.domain;

/**
 * Exception thrown when an attempt is made to access or modify an entity
 * instance that does not exist.
 */
public class EntityNotFoundException extends Exception {

	/**
	 * Fixed version ID; change it when this exception's serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

}
