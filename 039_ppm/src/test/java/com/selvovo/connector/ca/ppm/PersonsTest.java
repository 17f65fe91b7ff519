/*
 * Seeds two resources, checks that a person search by e-mail returns exactly one handle, and
 * checks that the person retrieved from that handle has the same e-mail attribute.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PersonsTest {

	@Test
	public void searchesAndRetrievesResources() {
		try (Ppm ppm = new Ppm()) {
			ppm.server.addResource("ada", "Ada", "Lovelace", "ada@example.com");
			ppm.server.addResource("alan", "Alan", "Turing", "alan@example.com");
			ArtifactService service = ppm.service();
			List<PersonHandle> found = new ArrayList<>();
			service.searchPerson(service.newPersonSearchScopeBuilder().create(), CaPpmPersonSchema.EMAIL,
					"alan@example.com", new PersonHandleVisitor() {
						@Override
						public boolean accept(PersonHandle handle) {
							found.add(handle);
							return true;
						}
					});
			// With two resources on the server, a count of one shows the search matched on the
			// address rather than returning everyone.
			assertEquals(1, found.size());
			// retrievePerson turns the handle gathered by the visitor into a full Person whose
			// attributes can be read.
			Person alan = service.retrievePerson(found.get(0));
			assertEquals("alan@example.com", alan.getAttribute(CaPpmPersonSchema.EMAIL));
		}
	}
}
