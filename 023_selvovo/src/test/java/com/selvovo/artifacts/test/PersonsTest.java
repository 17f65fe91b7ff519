/*
 * Exercises person search and retrieval through the in-memory artifact service, and the equality
 * of person handles after copying. Search hits reach the test through a visitor callback that
 * collects them into a list.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.types.DefaultPersonHandleBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PersonsTest {

	@Test
	public void searchesAndRetrievesPersons() {
		ArtifactService service = Memory.artifactService();
		Field<String> displayName = service.getPersonSchema().getFieldChecked(PersonFields.DISPLAY_NAME);
		List<PersonHandle> found = new ArrayList<>();
		// The pattern "*Lee" is matched against the display-name field. The visitor records every
		// handle it is given and returns true. Exactly one hit is expected.
		service.searchPerson(service.newPersonSearchScopeBuilder().create(), displayName, "*Lee",
				new PersonHandleVisitor() {
					@Override
					public boolean accept(PersonHandle handle) {
						found.add(handle);
						return true;
					}
				});
		assertEquals(1, found.size());
		assertEquals("Ann Lee", service.retrievePerson(found.get(0)).getDisplayName());
	}

	@Test
	public void copiesHandleWithoutRepository() {
		// The handle is built from the default schema with no repository set, and copy().create()
		// must give a handle equal to it.
		PersonHandle handle = DefaultPersonHandleBuilder.builderWithDefaultSchema().id("7").displayName("Ann Lee")
				.create();
		assertEquals(handle, handle.copy().create());
	}
}
