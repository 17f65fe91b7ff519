/*
 * Builds a risk with the shared riskOrIssue helper, adds an external ID, impact and probability
 * codes and an impact date, then checks creation and a rename with createAndRename.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;

import java.util.Date;

import org.junit.Test;

public class RisksTest {

	@Test
	public void createsRetrievesAndUpdatesRisk() {
		try (Ppm ppm = new Ppm()) {
			// The impact and probability lookups get one value each, so the two choice fields
			// picked below have an option.
			ppm.server.addLookupValue("RIM_IMPACT", "1", "Low");
			ppm.server.addLookupValue("RIM_PROBABILITY", "1", "Low");
			ArtifactService service = ppm.service();
			ArtifactWorkingCopy risk = ppm.riskOrIssue(service, CaPpmRisk.RISK_TYPE, "Supplier fails", "ownerCode");
			risk.setAttribute(Ppm.<String> field(risk, "externalid"), "RSK1");
			Ppm.pickFirstOption(service, risk, "impactCode");
			Ppm.pickFirstOption(service, risk, "probabilityCode");
			risk.setAttribute(Ppm.<Date> field(risk, "impactDate"), new Date(1769904000000L));
			// createAndRename stores the risk, checks the name read back, renames it and checks
			// the new name.
			Ppm.createAndRename(service, risk, "Supplier fails twice");
		}
	}
}
