/*
 * Builds an issue with the shared riskOrIssue helper, adds an external ID and an impact date, and
 * lets createAndRename check that the name survives creation and a rename.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;

import java.util.Date;

import org.junit.Test;

public class IssuesTest {

	@Test
	public void createsRetrievesAndUpdatesIssue() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			// "ownerCode" is the identity of the field that riskOrIssue fills with the seeded
			// resource's person handle.
			ArtifactWorkingCopy issue = ppm.riskOrIssue(service, CaPpmIssue.ISSUE_TYPE, "Late delivery", "ownerCode");
			issue.setAttribute(Ppm.<String> field(issue, "externalid"), "ISS1");
			issue.setAttribute(Ppm.<Date> field(issue, "impactDate"), new Date(1769904000000L));
			Ppm.createAndRename(service, issue, "Very late delivery");
		}
	}
}
