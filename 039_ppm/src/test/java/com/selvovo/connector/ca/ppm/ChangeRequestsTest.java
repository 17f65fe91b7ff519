/*
 * Builds a PPM change request with Ppm.riskOrIssue, sets its externalId field by name, then hands
 * it to Ppm.createAndRename with a new name.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;

import org.junit.Test;

public class ChangeRequestsTest {

	@Test
	public void createsRetrievesAndUpdatesChangeRequest() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ArtifactWorkingCopy request = ppm.riskOrIssue(service, CaPpmChangeRequest.CHANGE_REQUEST_TYPE, "More scope",
					"assigned_to");
			request.setAttribute(Ppm.<String> field(request, "externalId"), "CHG1");
			Ppm.createAndRename(service, request, "Much more scope");
		}
	}
}
