/*
 * Creates a portfolio with an ID, a name, start and finish dates and two choice fields. It then
 * checks that the generic SUMMARY field returns the name, and that writing SUMMARY changes it.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;

import java.util.Date;

import org.junit.Test;

public class PortfoliosTest {

	@Test
	public void createsRetrievesAndUpdatesPortfolio() {
		try (Ppm ppm = new Ppm()) {
			// One value each for these lookups is seeded before the service is built, so the
			// choice fields set below have an option to pick.
			ppm.server.addLookupValue("PMA_CAPACITY_UNIT_TYPE", "FTE", "Full-time equivalent");
			ppm.server.addLookupValue("currency_code", "EUR", "Euro");
			ArtifactService service = ppm.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.TYPE, CaPpmPortfolio.PORTFOLIO_TYPE);
			ArtifactWorkingCopy portfolio = service.newArtifactWorkingCopy(scope);
			portfolio.setAttribute(Ppm.<String> field(portfolio, "portfolio_id"), "PF1");
			portfolio.setAttribute(Ppm.<String> field(portfolio, "name"), "Space");
			portfolio.setAttribute(Ppm.<Date> field(portfolio, "start_date"), new Date(1767225600000L));
			portfolio.setAttribute(Ppm.<Date> field(portfolio, "finish"), new Date(1798761600000L));
			Ppm.pickFirstOption(service, portfolio, "capacity_unit_type");
			Ppm.pickFirstOption(service, portfolio, "currency_code");
			// createArtifact sends the delta of everything set above and returns the handle used
			// for the read and the update.
			ArtifactHandle handle = service.createArtifact(portfolio.toDelta());

			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			// SUMMARY returns the value set in the "name" field, so for this type the two hold one
			// value.
			assertEquals("Space", change.getAttribute(ArtifactFields.SUMMARY));
			// The update writes through SUMMARY instead of "name", which checks that the generic
			// field also writes back.
			change.setAttribute(ArtifactFields.SUMMARY, "Outer space");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Outer space", updated.getAttribute(ArtifactFields.SUMMARY));
		}
	}
}
