/*
 * Creates a resource with identifiers, names, an e-mail address and three choice fields. It checks
 * that the summary reads "last name, first name" and that the summary follows a change of the last
 * name.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void createsRetrievesAndUpdatesResource() {
		try (Ppm ppm = new Ppm()) {
			// These lookup values are seeded before the service is built, so the choice fields set
			// below have options.
			ppm.server.addLookupValue("SRM_RESOURCE_TYPE", "EMPLOYEE", "Employee");
			ppm.server.addLookupValue("inputTypeCode", "1", "Standard");
			ArtifactService service = ppm.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.TYPE, CaPpmResource.RESOURCE_TYPE);
			ArtifactWorkingCopy resource = service.newArtifactWorkingCopy(scope);
			resource.setAttribute(Ppm.<String> field(resource, "resourceId"), "grace");
			resource.setAttribute(Ppm.<String> field(resource, "username"), "grace");
			resource.setAttribute(Ppm.<String> field(resource, "firstName"), "Grace");
			resource.setAttribute(Ppm.<String> field(resource, "lastName"), "Hopper");
			resource.setAttribute(Ppm.<String> field(resource, "emailAddress"), "grace@example.com");
			Ppm.pickFirstOption(service, resource, "employmentType");
			Ppm.pickFirstOption(service, resource, "inputTypeCode");
			// TRACK_MODE is resolved through the FieldTemplate overload; the other two choice
			// fields are resolved by identity.
			Ppm.pickFirstOption(service, resource, CaPpmResource.TRACK_MODE);
			ArtifactHandle handle = service.createArtifact(resource.toDelta());

			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			// The summary is built from two fields: last name Hopper and first name Grace give
			// "Hopper, Grace".
			assertEquals("Hopper, Grace", change.getAttribute(ArtifactFields.SUMMARY));
			// The update changes lastName, not SUMMARY, so the next assertion checks that the
			// summary is derived again when read: "Murray Hopper, Grace".
			change.setAttribute(Ppm.<String> field(change, "lastName"), "Murray Hopper");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Murray Hopper, Grace", updated.getAttribute(ArtifactFields.SUMMARY));
		}
	}
}
