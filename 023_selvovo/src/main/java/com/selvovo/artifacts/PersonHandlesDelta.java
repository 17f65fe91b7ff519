/*
 * Specializes the generic list delta for person handles; the shared EMPTY instance, built from two
 * empty lists, serves package code as a no-change delta.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.types.PersonHandle;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class PersonHandlesDelta extends ListDelta<PersonHandle> {

	static final PersonHandlesDelta EMPTY = new PersonHandlesDelta(Collections.emptyList(), Collections.emptyList());

	PersonHandlesDelta(List<PersonHandle> newPersons, @Nullable List<PersonHandle> oldPersons) {
		super(newPersons, oldPersons);
	}
}
