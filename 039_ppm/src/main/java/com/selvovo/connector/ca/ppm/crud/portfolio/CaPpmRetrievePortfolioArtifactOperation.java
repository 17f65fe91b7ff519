/*
 * Fills in a portfolio artifact for the shared retrieve flow. The full record is loaded through
 * the portfolio fetcher, and then managers, stakeholders and investment links are added only when
 * the retrieval profile asks for them. Both person fields come from a single user lookup that
 * returns a map keyed by field template. Investments come from a separate handler keyed by the
 * artifact ID. The operation applies only to entities that satisfy CaPpmIsPortfolio.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;

import java.util.List;
import java.util.Map;

/**
 * Retrieve a Portfolio Artifact from the CA PPM Server.
 */
@ConditionalOperation(CaPpmIsPortfolio.class)
public class CaPpmRetrievePortfolioArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {

	/**
	 * Delegates to a new fetcher built from the inherited SOAP client and authentication state.
	 */
	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		return new CaPpmPortfolioFetcher(soapClient, authState).fetchFullPortfolioChecked(handle);
	}

	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
		// Requesting either managers or stakeholders triggers the lookup, and both fields are then
		// written, so asking only for managers still sets stakeholders too.
		if (shouldRetrievePortfolioUsers()) {
			setMultiPersonFields(workingCopy);
		}
		if (profile.shouldRetrieve(CaPpmPortfolio.INVESTMENTS_TEMPLATE)) {
			setArtifactLinkFields(workingCopy);
		}
	}

	private boolean shouldRetrievePortfolioUsers() {
		return profile.shouldRetrieve(CaPpmPortfolio.MANAGERS_TEMPLATE)
				|| profile.shouldRetrieve(CaPpmPortfolio.STAKEHOLDERS_TEMPLATE);
	}

	private void setMultiPersonFields(ArtifactWorkingCopy workingCopy) {
		CaPpmGetPortfolioUsersHandler getUsersHandler = new CaPpmGetPortfolioUsersHandler(soapClient, authState,
				service);
		// Only obtain the Portfolio Users once
		Map<FieldTemplate<List<PersonHandle>>, List<PersonHandle>> portfolioUsers = getUsersHandler
				.getPortfolioUsers(workingCopy.getAttributeChecked(CaPpmArtifactFields.ID));

		workingCopy.setAttribute(CaPpmPortfolio.MANAGERS_TEMPLATE,
				portfolioUsers.get(CaPpmPortfolio.MANAGERS_TEMPLATE));
		workingCopy.setAttribute(CaPpmPortfolio.STAKEHOLDERS_TEMPLATE,
				portfolioUsers.get(CaPpmPortfolio.STAKEHOLDERS_TEMPLATE));
	}

	private void setArtifactLinkFields(ArtifactWorkingCopy workingCopy) {
		CaPpmGetPortfolioInvestmentsHandler getInvestmentsHandler = new CaPpmGetPortfolioInvestmentsHandler(soapClient,
				authState, service);

		// The ID attribute must hold a Long or reading it throws ClassCastException.
		List<ArtifactLink> investments = getInvestmentsHandler.getInvestmentsByPortfolio(workingCopy
				.getAttributeChecked(CaPpmArtifactFields.ID));

		// Replaces the investments attribute with the handler's list of links.
		workingCopy.setAttribute(CaPpmPortfolio.INVESTMENTS_TEMPLATE, investments);
	}
}
