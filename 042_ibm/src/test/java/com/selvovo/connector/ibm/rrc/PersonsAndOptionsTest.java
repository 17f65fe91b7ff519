/*
 * Checks persons and option lists. A person is retrieved by ID and found by a wildcard
 * display-name search, and an unknown ID raises PersonNotFoundException. A folder search lists
 * Specs among its folder options, and a new requirement gets at least one folder container.
 */
package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.operation.RrcSearchTypesOperation;

import java.util.List;

import org.junit.Test;

public class PersonsAndOptionsTest {

	@Test
	public void retrievesPersons() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			Person mona = service.retrievePerson(service.newPersonHandleBuilder().id("mona").create());
			assertEquals("mona", mona.getAttribute(PersonFields.DISPLAY_NAME));
			// found through the server's contributors service
			assertEquals("mona", service.retrievePersonHandle(service.newPersonSearchScopeBuilder().create(),
					service.getPersonSchema().getFieldChecked(PersonFields.DISPLAY_NAME), "mo*").getAttribute(PersonFields.ID));
			try {
				service.retrievePerson(service.newPersonHandleBuilder().id("nobody").create());
				// This AssertionError is not a PersonNotFoundException, so it escapes the catch
				// and fails the test.
				throw new AssertionError("found nobody");
			} catch (PersonNotFoundException expected) {
				// the users service has no such user
			}
		}
	}

	@Test
	public void listsFolderOptionsAndContainers() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			SearchDefinition search = SearchTest.search(service, RrcSearchTypesOperation.FOLDER_BASED);
			Options folders = service.listOptions(search, RrcSearchFields.SEARCH_FOLDER);
			// Specs comes from Rrc's set-up; the options' text becomes the failure message when
			// the label isn't found.
			assertTrue(folders.toString(), folders.getUniqueValueByLabel("Specs") != null);

			ArtifactWorkingCopy requirement = service.newArtifactWorkingCopy(Rrc.scope(service, "Requirement"));
			List<ContainerLink> containers = service.listContainers(requirement,
					requirement.getSchema().getFieldChecked(RrcFieldTemplates.FOLDER_CONTAINER));
			// The requirement is never created: containers are listed from its unsaved working
			// copy in Alpha.
			assertTrue(containers.toString(), containers.size() >= 1);
		}
	}
}
