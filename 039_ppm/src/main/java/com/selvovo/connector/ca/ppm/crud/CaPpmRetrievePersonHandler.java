/*
 * Looks up a person handle by one field value, falling back to a handle built from the value
 * itself when the search finds no match or more than one.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.TooManyPersonsFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonHandleSchema;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaPpmRetrievePersonHandler {

	private static final Logger LOG = LoggerFactory.getLogger(CaPpmRetrievePersonHandler.class);

	private final ArtifactService service;

	public CaPpmRetrievePersonHandler(ArtifactService service) {
		this.service = service;
	}

	public <T> PersonHandle retrievePersonHandle(Field<T> fieldToMatch, T value) {
		try {
			return service.retrievePersonHandle(service.newPersonSearchScopeBuilder().create(), fieldToMatch, value);
		} catch (PersonNotFoundException e) {
			LOG.debug("No resource found matching value {} on field {}.", value, fieldToMatch.logIdentity());
		} catch (TooManyPersonsFoundException e) {
			LOG.debug("Found multiple resources matching value {} on field {}.", value, fieldToMatch.logIdentity());
		}
		// Fallback: a Long value becomes the internal id and any other type gives 0, with the
		// value as display name; for example 17L gives id 17 and name "17", while "abc" gives id 0
		// and name "abc".
		return service.newPersonHandleBuilder() //
				.setAttribute(CaPpmPersonHandleSchema.INTERNAL_ID, value instanceof Long ? ((Long) value).longValue() : 0L) //
				.displayName(String.valueOf(value)) //
				.create();
	}

}
