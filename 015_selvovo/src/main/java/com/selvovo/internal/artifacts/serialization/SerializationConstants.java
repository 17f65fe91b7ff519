/*
 * Shared JSON key names used by the adapters in this package, for example PersonTypeAdapter's
 * handle and schema keys.
 */
package com.selvovo.internal.artifacts.serialization;

public class SerializationConstants {

	private SerializationConstants() {

	}

	public static final String SCHEMA = "schema";
	public static final String ATTRIBUTES = "attributes";
	public static final String REPOSITORY_HANDLE = "repositoryHandle";
	public static final String PERSON_HANDLE_SCHEMA = "personHandleSchema";

}
